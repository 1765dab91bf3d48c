/*
 * Resolves hostnames to IP lists through an HTTP DNS server and keeps two caches, each backed by
 * DnsStorage: domain units per host, and address info keyed by host and carrier. resolve reads the
 * cached address info through resolveIps. When it finds no usable IPs, it refreshes on the calling
 * thread and reads again. When it finds only expired IPs, it returns them and refreshes on the io
 * executor. Each refresh goes through resolveIfAbsent, which lets only one fetch per cache key run
 * at a time, sends the request built in fetchDomainUnit, and parses the text reply with
 * ResponseParser. It then writes the domain unit and the merged IP list back to cache and storage.
 * Lists handed to callers put IPv4 entries first, then sorted non-IPv4 entries, and keep only
 * entries that hold resolved InetAddress objects.
 */
package com.heytap.httpdns.resolver

import com.heytap.common.core.device.DeviceInfo
import com.heytap.cache.util.IpUtils as IpChecker
import com.heytap.common.util.IpListUtils
import com.heytap.common.util.IpSelector
import com.heytap.common.util.StringUtils
import com.heytap.cache.util.SystemInfo
import com.heytap.httpdns.DnsStorage
import com.heytap.httpdns.HttpDnsEvents
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsListManager
import com.heytap.httpdns.dnsList.DnsRecord
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.domainUnit.DomainUnitManager
import com.heytap.httpdns.env.EnvInfo
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.NetConfig
import com.heytap.httpdns.serverHost.ServerApi
import com.heytap.httpdns.serverHost.ServerHostExecutor
import com.heytap.httpdns.serverHost.ServerHostRequest
import com.heytap.httpdns.serverHost.ServerHostResult
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.httpdns.IpInfo

/**
 * Depends on callers for threading: its public methods may run on any thread, and background work
 * is sent to envInfo.ioExecutor().
 */
class DnsResolver(
    private val netConfig: NetConfig,
    private val appInfo: HttpDnsConfig,
    private val envInfo: EnvInfo,
    private val storage: DnsStorage,
    private val requestExecutor: ServerHostExecutor,
    private val statHelper: HttpStatHelper?
) {

    /**
     * Domain-unit lookups, cache keys and the domain-unit cache all come from this manager;
     * address-info keys and their cache come from dnsListManager.
     */
    private val domainUnitManager =
        DomainUnitManager(appInfo, envInfo, storage, statHelper)
    private val dnsListManager = DnsListManager(appInfo, envInfo, storage)
    private val logger by lazy { envInfo.logger() }
    /**
     * Holds the cache keys whose fetch is in progress. Because add on this concurrent set returns
     * false for a key already present, it acts as a per-key guard without locking.
     */
    private val resolvingHosts = ConcurrentSkipListSet<String>()

    /**
     * With a known domain unit, the code from resolveIps decides the path. 0 returns the list as
     * is. 1 (nothing usable) runs a blocking refresh and returns the list from a second read. 2
     * (only expired entries) returns the expired list at once and refreshes in the background.
     * With no domain unit, it refreshes synchronously first and then reads with whatever unit now
     * exists.
     */
    fun resolve(record: DnsRecord): Pair<String, List<IpInfo>> {
        getDomainUnit(record.host)?.let {
            logger.info(
                decode(725, 738, 9880),
                decode(676, 695, 5666) + this + decode(695, 700, 3661) + record.host + decode(700, 725, 6251)
            )
            val domainUnit = it
            val result: Triple<Int, List<IpInfo>, () -> Unit> =
                resolveIps(record, domainUnit)
            val code = result.first
            var ipList = result.second
            val forceSave = result.third
            when (code) {
                1 -> {
                    logger.debug(decode(772, 785, 6699), decode(785, 804, 5851))
                    // now=true runs the whole network fetch on the calling thread. The second
                    // resolveIps then sees the entries that mergeIpList wrote into the cache.
                    refreshAsyncByHost(record.host, false, true, true)
                    val again = resolveIps(record, domainUnit)
                    ipList = again.second
                }

                2 -> {
                    logger.debug(decode(738, 751, 2844), decode(751, 772, 9575))
                    // isRetry=true makes fetchDomainUnit sleep one second before requesting.
                    // forceSave runs first on the io thread and persists the address info that
                    // resolveIps pruned.
                    refreshAsyncByHost(record.host, true, false, false, forceSave)
                }

                else -> {}
            }
            return domainUnit to ipList
        }
        refreshAsyncByHost(record.host, false, true, true)
        logger.info(
            decode(804, 817, 525),
            decode(817, 847, 3834)
        )
        // An empty unit string makes isReusable accept entries of any unit set.
        val domainUnit = getDomainUnit(record.host) ?: ""
        val result = resolveIps(record, domainUnit)
        return domainUnit to result.second
    }

    /**
     * Returns null when another thread is already fetching the same host/carrier key (it does not
     * wait for that thread), or when the fetch yields nothing. The first element of the pair is
     * null when the server sent a blank unit set.
     */
    fun resolveIfAbsent(
        addressInfo: AddressInfo,
        isRetry: Boolean,
        useDoh: Boolean
    ): Pair<String?, List<IpInfo>>? {
        val key = dnsListManager.cacheKey(addressInfo.host, addressInfo.carrier)
        var result: Pair<String?, List<IpInfo>>? = null
        // Only the thread that inserts the key performs the fetch; concurrent callers for the same
        // key fall through and return null.
        if (resolvingHosts.add(key)) {
            try {
                val pair = fetchDomainUnit(addressInfo, isRetry, useDoh)
                if (pair != null) {
                    val domainUnit = applyDomainUnit(addressInfo, pair.first)
                    val ipList = mergeIpList(key, addressInfo, pair.second)
                    result = domainUnit to ipList
                }
            } finally {
                // Releasing the key in finally keeps a thrown exception from leaving the key
                // stuck, which would make every later refresh for that key return null.
                resolvingHosts.remove(key)
            }
        }
        return result
    }

    /**
     * With now=true, call and then the task run on the caller's thread. The result is true only
     * when both a non-null domain unit and a non-empty IP list came back. Otherwise both are
     * queued on the io executor and false is returned immediately, whatever the later outcome.
     */
    fun refreshAsync(
        addressInfo: AddressInfo,
        isRetry: Boolean,
        now: Boolean,
        isHitForResolve: Boolean,
        call: () -> Unit = {}
    ): Boolean {
        val task = {
            val pair = resolveIfAbsent(addressInfo, isRetry, isHitForResolve)
            pair?.first != null && pair.second.isNotEmpty()
        }
        return if (now) {
            call()
            task()
        } else {
            envInfo.ioExecutor().execute {
                call()
                task()
            }
            false
        }
    }

    fun refreshAsyncByHost(
        host: String,
        isRetry: Boolean,
        now: Boolean,
        isHitForResolve: Boolean,
        call: () -> Unit = {}
    ): Boolean {
        // Reusing the cached AddressInfo means mergeIpList updates the same object that the cache
        // holds. A fresh one uses the current network type and the normalized carrier.
        val addressInfo = getOrCreateAddressInfo(host)
        return refreshAsync(addressInfo, isRetry, now, isHitForResolve, call)
    }

    fun getStorage() = storage

    fun getDomainUnit(host: String): String? = domainUnitManager.queryDomainUnit(host)

    fun updateDomainUnit(
        host: String,
        domainUnit: String,
        ttl: Long,
        um: String,
        isHitDu: Boolean
    ): Boolean = domainUnitManager.updateDomainUnit(host, domainUnit, ttl, um, isHitDu)

    fun getAddressInfo(host: String): AddressInfo? = dnsListManager.queryAddressInfo(host)

    fun getEnvInfo() = envInfo

    fun getAppInfo() = appInfo

    private fun getOrCreateAddressInfo(host: String): AddressInfo {
        val carrier = envInfo.device().carrier()
        return getAddressInfo(host) ?: AddressInfo(
            host,
            DeviceInfo.networkType(),
            StringUtils.normalize(carrier)
        )
    }

    /**
     * The executor hands the server result to ResponseParser, and resultChecker accepts any
     * non-null parsed pair. The request carries the normalized host, app id, region, the known or
     * default domain unit, and the doh flag. It carries the product id only when that is
     * non-empty.
     */
    private fun fetchDomainUnit(
        addressInfo: AddressInfo,
        isRetry: Boolean,
        useDoh: Boolean
    ): Pair<DomainUnitEntity?, List<IpInfo>>? {
        val carrier = envInfo.device().carrier()
        // Sleeps on whatever thread is running the refresh, which is the caller's thread when
        // now=true.
        if (isRetry) Thread.sleep(1000)
        val host = addressInfo.host
        val reqDomain = ServerApi.Dns.path()
        val request = ServerHostRequest<Pair<DomainUnitEntity?, List<IpInfo>>>(reqDomain, true)
        request.resultChecker { it != null }
        val parsedRequest = request.responseParser(
            ResponseParser(this, reqDomain, addressInfo, host, carrier)
        )
        parsedRequest.param(decode(626, 628, 4049), StringUtils.normalize(host))
        parsedRequest.param(decode(628, 634, 82), netConfig.appId())
        parsedRequest.param(decode(634, 637, 7166), envInfo.device().region())
        // A null or empty known unit sends DomainUnitManager.defaultUnit() instead. Otherwise the
        // unit is queried again and sent.
        val knownDu = domainUnitManager.queryDomainUnit(StringUtils.normalize(host))
        parsedRequest.param(
            decode(637, 640, 3093),
            if (!knownDu.isNullOrEmpty()) domainUnitManager.queryDomainUnit(StringUtils.normalize(host)).toString()
            else DomainUnitManager.defaultUnit()
        )
        parsedRequest.param(decode(640, 650, 9529), useDoh.toString())
        val productId = appInfo.productId()
        if (productId.isNotEmpty()) parsedRequest.param(decode(650, 653, 1737), productId)
        @Suppress("UNCHECKED_CAST")
        return requestExecutor.execute(parsedRequest) as Pair<DomainUnitEntity?, List<IpInfo>>?
    }

    /**
     * The unit set comes from the reply's first line. Product id and region are the current ones.
     */
    private fun createDomainUnit(host: String, dnUnitSet: String): DomainUnitEntity {
        logger.info(decode(151, 164, 229), decode(102, 139, 5055) + host + decode(139, 151, 3307) + dnUnitSet)
        return DomainUnitEntity(
            dnUnitSet, 0, host,
            appInfo.productId(), envInfo.device().region()
        )
    }

    /**
     * A null entity leaves cache and storage untouched and returns null. Otherwise the old cache
     * entry is always removed. A non-blank unit set is cached and saved. A blank one is deleted
     * from storage for this host and product, so neither the cache nor storage keeps it. The
     * return value is the unit set only when it is non-blank.
     */
    private fun applyDomainUnit(
        addressInfo: AddressInfo,
        du: DomainUnitEntity?
    ): String? {
        du?.let {
            val current = domainUnitManager.cacheKey(addressInfo.host)
            val cache = domainUnitManager.cacheProvider().cache()
            cache.remove(current)
            if (!du.dnUnitSet.isNullOrBlank()) {
                cache.put(current, listOf(du))
            }
            if (du.dnUnitSet.isNullOrBlank()) {
                storage.deleteDomainUnit(addressInfo.host, appInfo.productId())
            } else {
                storage.saveDomainUnit(du)
            }
        }
        return du?.let {
            if (!du.dnUnitSet.isNullOrBlank()) du.dnUnitSet
            else null
        }
    }

    /**
     * Entries in the cache that isFailedRecently() and whose IP also appears in the fresh list are
     * kept as the existing objects, so their failure data survives. They take the fresh expire and
     * weight and are appended after the fetched entries. Example: cached [A(failed), B] and
     * fetched [A', C] gives [A', C, A], with A carrying A' expire and weight. B is dropped.
     */
    private fun mergeIpList(
        key: String,
        addressInfo: AddressInfo,
        fetched: List<IpInfo>
    ): List<IpInfo> {
        // An empty fetch returns before touching cache, storage or events, so the previous entries
        // stay in place.
        if (fetched.isEmpty()) return fetched
        val reuse = mutableListOf<IpInfo>()
        val dns = dnsListManager.cacheProvider().cache()
        dns.get(key).firstOrNull()?.ipList?.forEach { info ->
            if (info.isFailedRecently()) {
                fetched.forEach { f ->
                    if (f.ip == info.ip) {
                        info.expire = f.expire
                        info.weight = f.weight
                        reuse.add(info)
                    }
                }
            }
        }
        val merged =
            fetched.toMutableList().also { it.addAll(reuse) }
        addressInfo.ipList.clear()
        addressInfo.ipList.addAll(merged)
        // Clearing latelyIp stops resolveIps from short-circuiting to a choice made against the
        // old list.
        addressInfo.latelyIp = null
        val mergedCopy = mutableListOf<AddressInfo>()
        mergedCopy.add(addressInfo)
        dns.put(key, mergedCopy)
        storage.saveAddressInfo(addressInfo)
        logger.debug(decode(222, 235, 6902), decode(164, 171, 9921) + addressInfo.host + decode(171, 222, 8815))
        // The event lists only the fetched IPs, not the reused failed entries.
        HttpDnsEvents.onIpListUpdated(
            addressInfo.host,
            fetched.map { it.ip }
        )
        // Returns the live list inside addressInfo, not a copy.
        return addressInfo.ipList
    }

    /**
     * @return Triple<Int, List < IpInfo>, () -> Unit>
     *  first item: 0-ok, 1-no ip, 2-expire ip
     *  second item: the use ip list.
     *  third item: callback that saves the address info
     */
    private fun resolveIps(
        record: DnsRecord,
        domainUnit: String
    ): Triple<Int, List<IpInfo>, () -> Unit> {
        // Runs only when resolve gets code 2. It persists the pruned address info, and that write
        // is deferred to the background refresh.
        var forceSaveIp: () -> Unit = {}
        val ipList = mutableListOf<IpInfo>()
        val targetCarrier = envInfo.device().carrier()
        val addressInfo = getAddressInfo(record.host)
            ?: AddressInfo(
                record.host,
                DeviceInfo.networkType(),
                StringUtils.normalize(targetCarrier)
            )
        val prev = addressInfo.latelyIp
        // Fast path: a reusable, unexpired last IP on the record's port (80 when null) returns
        // code 0 with that one entry and skips filterIps. An expired latelyIp falls through to the
        // full scan.
        if (prev != null && prev.isReusable(record.port ?: 80, domainUnit, targetCarrier)) {
            ipList.add(prev)
            if (!prev.isExpire() && ipList.size > 0) {
                logger.debug(decode(254, 267, 4979), decode(235, 254, 9544) + ipList)
                return Triple(0, ipList, forceSaveIp)
            }
        }
        ipList.clear()
        val newIpList = mutableListOf<IpInfo>()
        addressInfo.ipList.forEach { ip ->
            if (ip.isReusable(0, domainUnit, targetCarrier)) {
                val item =
                    IpInfo(
                        ip.host,
                        ip.dnsType,
                        ip.ttl,
                        ip.carrier,
                        ip.ip,
                        record.port ?: 80,
                        ip.weight,
                        ip.dnUnitSet,
                        ip.failCount,
                        ip.failTime,
                        ip.failMsg,
                        ip.expire,
                        ip.inetAddress,
                        ip.inetAddressList
                    )
                newIpList.add(item)
                addressInfo.ipList.forEach { f ->
                    if (f.isMatch(ip.ip, record.port ?: 80, domainUnit, targetCarrier)) {
                        newIpList.remove(item)
                    }
                }
            }
        }
        // The new port-specific copies are appended, saved, and written to the cache under the
        // host/carrier key.
        if (newIpList.isNotEmpty()) {
            addressInfo.ipList.addAll(newIpList)
            storage.saveAddressInfo(addressInfo)
            val key = dnsListManager.cacheKey(addressInfo.host, addressInfo.carrier)
            dnsListManager.cacheProvider().cache().put(key, listOf(addressInfo))
        }
        val allUsefulList =
            addressInfo.ipList.filter { it.isReusable(record.port ?: 80, domainUnit, targetCarrier) }
        val unexpireList = allUsefulList.filter { !it.isExpire() }
        var chosen: IpInfo? = null
        // Unexpired entries are preferred. IpSelector.pick chooses among them, falling back to the
        // first entry when pick returns null.
        if (unexpireList.isNotEmpty()) {
            chosen =
                IpSelector.pick(unexpireList) ?: unexpireList.first()
        } else if (allUsefulList.isNotEmpty()) {
            chosen =
                IpSelector.pick(allUsefulList)
                    ?: allUsefulList.first()
        }
        var code = 0
        // The chosen entry goes first, followed by every other usable entry not equal to it, in
        // stored order. That can include expired ones when unexpired entries exist.
        if (chosen != null) {
            ipList.add(chosen)
            allUsefulList.forEach { ip ->
                if (chosen != ip) {
                    ipList.add(ip)
                }
            }
        }
        // Code 2 (only expired entries): entries whose expire is before now are removed from the
        // cached address info, and the storage write is deferred into forceSaveIp. The returned
        // list still holds those expired entries because it was built before the removal.
        if (ipList.isNotEmpty() && unexpireList.isEmpty()) {
            logger.debug(decode(295, 308, 2333), decode(275, 295, 5510) + allUsefulList)
            code = 2
            val needDeleteIps =
                addressInfo.ipList.filter { it.expire < SystemInfo.currentTime() }
            addressInfo.ipList.removeAll(needDeleteIps)
            val key = dnsListManager.cacheKey(addressInfo.host, addressInfo.carrier)
            dnsListManager.cacheProvider().cache().put(key, listOf(addressInfo))
            forceSaveIp = { storage.saveAddressInfo(addressInfo) }
        }
        // filterIps can empty the list, and the code then stays 0 or 2 rather than 1. In that case
        // resolve does not run its synchronous refresh.
        return if (ipList.isNotEmpty()) {
            logger.debug(decode(335, 348, 2316), decode(308, 335, 6288) + ipList)
            filterIps(ipList)
                .let {
                    if (it.isEmpty()) {
                        logger.debug(decode(348, 361, 4770), decode(361, 392, 321))
                    }
                    Triple(code, it, forceSaveIp)
                }
        } else {
            logger.debug(decode(392, 405, 1933), decode(405, 426, 2934))
            // Code 1 tells resolve that nothing usable was cached.
            Triple(1, emptyList(), forceSaveIp)
        }
    }

    /**
     * Fields come from splitting the trimmed line; trailing empty fields are dropped. With fewer
     * than 5 fields, only the first is used, as the IP, with ttl 3600 and no unit set. With 5 or
     * more, fields 0 to 2 are the IP, ttl and weight, and the rest are ignored. A number that
     * fails to parse is logged and yields null.
     */
    private fun parseIpInfo(
        host: String,
        carrier: String,
        body: String,
        dnUnitSet: String?
    ): IpInfo? {
        if (body.isEmpty()) {
            logger.debug(decode(426, 439, 2436), decode(439, 462, 2513))
            return null
        }
        // Trimming every char up to ' ' also strips control characters. A whitespace-only body
        // splits to a single empty field, which dropLastWhile removes, so the check below returns
        // null.
        val infoArr =
            body.trim { it <= ' ' }.split(Regex(decode(462, 463, 8501))).dropLastWhile { it.isEmpty() }
        if (infoArr.isEmpty()) {
            return null
        }
        if (infoArr.size < 5) {
            val ip = infoArr[0]
            if (ip.isEmpty()) return null
            return IpInfo(
                host,
                DeviceInfo.networkType(),
                3600,
                carrier,
                ip
            )
        }
        try {
            val ip = infoArr[0]
            val ttl = infoArr[1].toLong()
            val weight = Integer.parseInt(infoArr[2])
            val ipInfo =
                IpInfo(
                    host,
                    DeviceInfo.networkType(),
                    ttl,
                    carrier,
                    ip,
                    weight = weight,
                    dnUnitSet = dnUnitSet
                )
            logger.debug(decode(463, 476, 1508), decode(476, 494, 5411) + body + decode(494, 501, 3010) + ipInfo)
            return ipInfo
        } catch (t: Throwable) {
            logger.error(decode(501, 514, 2456), decode(514, 537, 5874), t)
            return null
        }
    }

    /**
     * A null statHelper makes both reports do nothing. Success and failure differ only in the
     * first flag.
     */
    private fun reportLookupSuccess(method: String, host: String, message: String?) {
        statHelper?.reportHttpDns(
            true,
            method,
            host,
            netConfig.appId(),
            envInfo.device().region(),
            appInfo.productId(),
            message
        )
    }

    private fun reportLookupFailure(method: String, host: String, message: String?) {
        statHelper?.reportHttpDns(
            false,
            method,
            host,
            netConfig.appId(),
            envInfo.device().region(),
            appInfo.productId(),
            message
        )
    }

    /**
     * IPv4 entries keep their order, and the rest are sorted by IpListUtils.sort and appended.
     * Example: [v6a, v4b, v6c] becomes [v4b] followed by sorted [v6a, v6c]. Entries whose
     * inetAddressList is still null or empty after ensureInetAddresses are dropped.
     */
    private fun filterIps(ipList: List<IpInfo>): List<IpInfo> {
        if (ipList.isEmpty()) return ipList
        val orderedList =
            ipList.filter { IpChecker.isIpv4(it.ip) }.toMutableList()
        orderedList.addAll(
            IpListUtils.sort(
                ipList.filter { !IpChecker.isIpv4(it.ip) }.toMutableList()
            )
        )
        ensureInetAddresses(orderedList)
        return orderedList.filter {
            !it.inetAddressList.isNullOrEmpty()
        }
    }

    /**
     * Returns true only on the getAllByName branch. The other branches fill missing fields and
     * return false. An entry that already has a list keeps it unchanged. An UnknownHostException
     * is logged and gives false; other exceptions propagate to the caller.
     */
    private fun refreshInetAddress(ip: IpInfo): Boolean {
        try {
            val itemList: CopyOnWriteArrayList<InetAddress>
            when {
                IpChecker.canConvertToBytes(ip.ip) -> {
                    // getByAddress builds the address from raw bytes and the host name without a
                    // DNS query.
                    val byAddress = InetAddress.getByAddress(ip.host, IpChecker.toBytes(ip.ip))
                    if (ip.inetAddress == null) {
                        ip.inetAddress = byAddress
                    }
                    if (ip.inetAddressList != null) {
                        return false
                    }
                    itemList = CopyOnWriteArrayList(listOf(byAddress))
                }

                IpChecker.isIpv6(ip.ip) -> {
                    val byName = InetAddress.getByName(ip.ip)
                    if (ip.inetAddress == null) {
                        ip.inetAddress = byName
                    }
                    if (ip.inetAddressList != null) {
                        return false
                    }
                    // This branch stores an empty list, so filterIps drops the entry.
                    itemList = CopyOnWriteArrayList<InetAddress>(emptyList())
                }

                else -> {
                    // The text is neither raw bytes nor IPv6, so getAllByName may query the system
                    // resolver. Both fields are overwritten with the results.
                    val allByName = InetAddress.getAllByName(ip.ip)
                    if (allByName == null) {
                        return false
                    }
                    val ips = allByName.toList()
                    if (ips.isEmpty()) {
                        return false
                    }
                    ip.inetAddress = ips.first()
                    ip.inetAddressList = CopyOnWriteArrayList(ips)
                    return true
                }
            }
            ip.inetAddressList = itemList
        } catch (e: UnknownHostException) {
            logger.error(decode(613, 626, 3187), decode(589, 613, 960) + ip.ip)
        }
        return false
    }

    /**
     * Stops after the first entry for which refreshInetAddress returns true. Later entries are not
     * processed and keep whatever lists they already had.
     */
    private fun ensureInetAddresses(ipList: List<IpInfo>) {
        for (ip in ipList) {
            if (refreshInetAddress(ip)) break
        }
    }

    // Usable when not failed within the last 30 minutes and port, carrier and domain unit fit.
    private fun IpInfo.isReusable(port: Int, domainUnit: String, carrier: String): Boolean {
        // Only the argument carrier is normalized, and the entry's carrier is compared as stored,
        // ignoring case. A blank unit on either side accepts any unit.
        if (isFailedRecently(1800000L) || port != this.port ||
            !this.carrier.equals(StringUtils.normalize(carrier), true)
        ) {
            return false
        }
        if (domainUnit.isEmpty() || dnUnitSet.isNullOrBlank()) {
            return true
        }
        return StringUtils.normalize(dnUnitSet).equals(domainUnit, true)
    }

    /**
     * Same port, carrier and unit rules as isReusable, but it also requires an equal IP and does
     * not check for recent failures.
     */
    private fun IpInfo.isMatch(ip: String?, port: Int, domainUnit: String, carrier: String): Boolean {
        if (ip != this.ip || port != this.port ||
            !this.carrier.equals(StringUtils.normalize(carrier), true)
        ) {
            return false
        }
        if (domainUnit.isEmpty() || dnUnitSet.isNullOrBlank()) {
            return true
        }
        return StringUtils.normalize(dnUnitSet).equals(domainUnit, true)
    }

    /**
     * Acts as the request's response parser. It reports the lookup to stats, then reads the body
     * as lines: the first line is the domain unit set, and each later line is one IP entry.
     */
    private class ResponseParser(
        private val parent: DnsResolver,
        private val path: String,
        private val addressInfo: AddressInfo,
        private val host: String,
        private val carrier: String
    ) : (ServerHostResult?) -> Pair<DomainUnitEntity?, List<IpInfo>>? {
        override fun invoke(result: ServerHostResult?): Pair<DomainUnitEntity?, List<IpInfo>>? {
            // A success report needs both a non-null result and isSuccess(). Every other case
            // reports failure, with a null message when the result is null.
            if (result != null && result.isSuccess()) {
                parent.reportLookupSuccess(path, addressInfo.host, result.message())
            } else {
                parent.reportLookupFailure(path, addressInfo.host, result?.message())
            }
            if (result != null) {
                val body = result.body()
                if (body != null) {
                    val lines = body.lines()
                    val finalRet: Pair<DomainUnitEntity?, List<IpInfo>>?
                    val filtered = lines.filter { it.isNotBlank() }
                    // A body made only of blank lines yields null, which later gives the fallback
                    // warning.
                    if (filtered.isEmpty()) {
                        parent.logger.debug(decode(0, 13, 8783), decode(13, 26, 5161))
                        finalRet = null
                    } else {
                        // Uses the unfiltered lines, so a leading blank line becomes a blank unit
                        // set, and applyDomainUnit then deletes the stored unit.
                        val domainUnit = parent.createDomainUnit(addressInfo.host, lines[0])
                        val ipInfoList =
                            lines.drop(1).mapNotNull {
                                parent.parseIpInfo(
                                    host,
                                    StringUtils.normalize(carrier),
                                    it,
                                    domainUnit.dnUnitSet
                                )
                            }.map {
                                // With unit sets disabled, every parsed IP gets the default unit
                                // instead of the reply's unit.
                                if (!parent.getAppInfo().enableUnitSet()) {
                                    it.dnUnitSet = DomainUnitManager.defaultUnit()
                                }
                                it
                            }
                        finalRet = domainUnit to ipInfoList
                    }
                    if (finalRet != null) {
                        return finalRet
                    }
                }
            }
            parent.logger.warn(decode(26, 39, 4455), decode(39, 56, 6040))
            return null
        }

        companion object {
            /**
             * Character table that this class's decode slices. Its strings appear only in this
             * parser's log calls.
             */
            private val ENCODED = shortArrayOf(
                8715, 8737, 8764, 8730, 8737, 8742, 8736, 8737, 8707, 8736, 8744, 8742,
                8748, 5195, 5190, 5197, 5200, 5129, 5184, 5210, 5129, 5196, 5188, 5209, 5213, 5200, 4387, 4361,
                4372, 4402, 4361, 4366, 4360, 4361, 4395, 4360, 4352, 4366, 4356, 6122, 6141, 6123, 6120, 6135,
                6134, 6123, 6141, 6072, 6129, 6123, 6072, 6141, 6133, 6120, 6124, 6113
            )

            /**
             * Builds a string of length end - start by XOR-ing each entry from start (inclusive)
             * to end (exclusive) with key.
             */
            private fun decode(start: Int, end: Int, key: Int): String {
                val chars = CharArray(end - start)
                for (i in 0 until end - start) {
                    chars[i] = (ENCODED[start + i].toInt() xor key).toChar()
                }
                return String(chars)
            }
        }
    }

    companion object {
        /**
         * Character table for the outer decode. Its slices serve as log tags, log messages and
         * request parameter names.
         */
        private val ENCODED = shortArrayOf(
            6142, 6141, 6133, 6133, 6135, 6112, 6081, 6083, 6098, 6122, 6089, 6081, 6081, 6083,
            6100, 6030, 6031, 6122, 6085, 6089, 6091, 6025, 6094, 6083, 6111, 6098, 6087, 6102, 6025, 6085, 6089, 6091,
            6091, 6089, 6088, 6025, 6122, 6089, 6081, 6081, 6083, 6100, 6045, 3894, 3900, 3873, 3863, 3900, 3876, 9228,
            9222, 9243, 9259, 9223, 9222, 9230, 9217, 9231, 5831, 5830, 5845, 5834, 5824, 5830, 5873, 5830, 5840, 5836,
            5846, 5841, 5824, 5830, 5313, 5316, 5329, 5316, 5319, 5316, 5334, 5312, 5357, 5312, 5321, 5333, 5312, 5335,
            2091, 2081, 2108, 2076, 2090, 2109, 2105, 2086, 2092, 2090, 2060, 2083, 2086, 2090, 2081, 2107, 5069, 5082,
            5070, 5066, 5082, 5068, 5067, 5115, 5073, 5098, 5073, 5078, 5067, 5100, 5082, 5067, 5099, 5079, 5069, 5082,
            5086, 5083, 5023, 5068, 5066, 5084, 5084, 5082, 5068, 5068, 5009, 5023, 5079, 5072, 5068, 5067, 4997, 3271,
            3275, 3215, 3205, 3262, 3205, 3202, 3231, 3256, 3214, 3231, 3281, 161, 139, 150, 176, 139, 140, 138, 139,
            169, 138, 130, 140, 134, 9903, 9902, 9909, 9896, 9895, 9912, 9953, 8783, 8710, 8735, 8783, 8707, 8710, 8732,
            8731, 8783, 8716, 8711, 8718, 8705, 8712, 8714, 8783, 8731, 8704, 8783, 8716, 8707, 8710, 8714, 8705, 8731,
            8783, 8713, 8704, 8733, 8783, 8714, 8729, 8710, 8716, 8731, 8783, 8731, 8711, 8714, 8783, 8716, 8704, 8705,
            8705, 8714, 8716, 8731, 8710, 8704, 8705, 8783, 6834, 6808, 6789, 6819, 6808, 6815, 6809, 6808, 6842, 6809,
            6801, 6815, 6805, 9508, 9513, 9532, 9517, 9576, 9473, 9528, 9576, 9515, 9513, 9515, 9504, 9517, 9576, 9504,
            9505, 9532, 9576, 9586, 4919, 4893, 4864, 4902, 4893, 4890, 4892, 4893, 4927, 4892, 4884, 4890, 4880, 5015,
            5002, 1422, 1431, 1422, 1417, 1409, 1416, 5607, 5610, 5610, 5542, 5611, 5607, 5618, 5605, 5614, 5542, 5615,
            5622, 5542, 5603, 5630, 5622, 5615, 5620, 5603, 5564, 2393, 2419, 2414, 2376, 2419, 2420, 2418, 2419, 2385,
            2418, 2426, 2420, 2430, 6393, 6368, 6320, 6396, 6393, 6371, 6372, 6320, 6387, 6385, 6387, 6392, 6389, 6320,
            6392, 6393, 6372, 6320, 6314, 6393, 6368, 6320, 6393, 6398, 6390, 6399, 6320, 2376, 2402, 2431, 2393, 2402,
            2405, 2403, 2402, 2368, 2403, 2411, 2405, 2415, 4838, 4812, 4817, 4855, 4812, 4811, 4813, 4812, 4846, 4813,
            4805, 4811, 4801, 290, 303, 288, 300, 292, 353, 301, 296, 306, 309, 353, 290, 288, 303, 353, 303, 302, 309,
            353, 291, 292, 353, 292, 313, 305, 301, 288, 296, 303, 292, 293, 1993, 2019, 2046, 2008, 2019, 2020, 2018,
            2019, 1985, 2018, 2026, 2020, 2030, 2847, 2822, 2902, 2842, 2847, 2821, 2818, 2902, 2837, 2839, 2837, 2846,
            2835, 2902, 2840, 2841, 2818, 2902, 2846, 2847, 2818, 2496, 2538, 2551, 2513, 2538, 2541, 2539, 2538, 2504,
            2539, 2531, 2541, 2535, 2465, 2480, 2467, 2466, 2484, 2456, 2465, 2456, 2495, 2487, 2494, 2545, 2484, 2492,
            2465, 2469, 2472, 2545, 2493, 2488, 2495, 2484, 2559, 8473, 1440, 1418, 1431, 1457, 1418, 1421, 1419, 1418,
            1448, 1419, 1411, 1421, 1415, 5459, 5442, 5457, 5456, 5446, 5482, 5459, 5482, 5453, 5445, 5452, 5390, 5390,
            5455, 5450, 5453, 5446, 5401, 3054, 3042, 2987, 2988, 2980, 2989, 3064, 2524, 2550, 2539, 2509, 2550, 2545,
            2551, 2550, 2516, 2551, 2559, 2545, 2555, 5762, 5779, 5760, 5761, 5783, 5819, 5762, 5819, 5788, 5780, 5789,
            5855, 5855, 5815, 5770, 5777, 5783, 5762, 5766, 5787, 5789, 5788, 5832, 9273, 9250, 9275, 9275, 9335, 9268,
            9270, 9273, 9273, 9272, 9251, 9335, 9269, 9266, 9335, 9268, 9270, 9252, 9251, 9335, 9251, 9272, 9335, 9273,
            9272, 9273, 9338, 9273, 9250, 9275, 9275, 9335, 9251, 9262, 9255, 9266, 9335, 9276, 9272, 9251, 9275, 9278,
            9273, 9337, 9238, 9253, 9253, 9270, 9262, 9323, 9219, 9321, 931, 946, 933, 929, 948, 933, 992, 937, 942,
            933, 948, 897, 932, 932, 946, 933, 947, 947, 992, 934, 929, 937, 940, 992, 3127, 3101, 3072, 3110, 3101,
            3098, 3100, 3101, 3135, 3100, 3092, 3098, 3088, 4021, 4031, 32, 55, 53, 59, 61, 60, 7071, 7066, 7065, 3174,
            3184, 3169, 9547, 9564, 9567, 9547, 9564, 9546, 9553, 9578, 9564, 9549, 1704, 1724, 1710, 7245, 7242, 7254,
            7249, 6317, 6312, 6312, 6334, 6313, 6335, 6335, 6277, 6306, 6314, 6307, 7436, 7430, 7451, 7457, 7430, 7436,
            7437, 7440, 5702, 5708, 5713, 5634, 5719, 5708, 5707, 5718, 5634, 5697, 5699, 5697, 5706, 5703, 5634, 5706,
            5707, 5718, 5634, 3693, 3627, 3618, 3647, 3693, 6215, 6219, 6168, 6175, 6154, 6169, 6175, 6219, 6151, 6148,
            6148, 6144, 6174, 6171, 6219, 6157, 6169, 6148, 6150, 6219, 6152, 6154, 6152, 6147, 6158, 9948, 9974, 9963,
            9933, 9974, 9969, 9975, 9974, 9940, 9975, 9983, 9969, 9979, 2904, 2930, 2927, 2889, 2930, 2933, 2931, 2930,
            2896, 2931, 2939, 2933, 2943, 9486, 9495, 9543, 9483, 9486, 9492, 9491, 9543, 9478, 9492, 9502, 9481, 9476,
            9543, 9493, 9474, 9473, 9493, 9474, 9492, 9487, 6767, 6725, 6744, 6782, 6725, 6722, 6724, 6725, 6759, 6724,
            6732, 6722, 6728, 5810, 5803, 5883, 5815, 5810, 5800, 5807, 5883, 5801, 5822, 5821, 5801, 5822, 5800, 5811,
            5883, 5813, 5812, 5804, 585, 611, 638, 600, 611, 612, 610, 611, 577, 610, 618, 612, 622, 3722, 3727, 3734,
            3734, 3802, 3742, 3732, 3721, 3802, 3727, 3732, 3731, 3726, 3802, 3739, 3732, 3742, 3802, 3731, 3722, 3802,
            3734, 3731, 3721, 3726, 3802, 3721, 3715, 3732, 3737, 9325, 9320, 9320, 9342, 9321, 9343, 9343, 9285, 9314,
            9322, 9315, 4446, 4444, 4427, 4438, 4432, 4433, 4477, 4442, 4441, 4432, 4429, 4442, 2659, 2660, 2680, 2687,
            2656, 2666, 2641, 2666, 2669, 2672, 2647, 2657, 2672, 6247, 6250, 6243, 6262, 1805, 1802, 1814, 1809, 7292,
            7294, 7273, 7284, 7282, 7283, 7263, 7288, 7291, 7282, 7279, 7288, 65, 70, 90, 93
        )

        /**
         * Same XOR scheme as the parser's decode, but over the outer table. Each call site passes
         * its own slice bounds and key.
         */
        private fun decode(start: Int, end: Int, key: Int): String {
            val chars = CharArray(end - start)
            for (i in 0 until end - start) {
                chars[i] = (ENCODED[start + i].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
