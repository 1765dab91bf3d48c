/*
 * Wraps a TTVideoEngine behind the ScreenInfo interface and keeps the player state that the engine
 * does not report directly. The constructor builds the engine through VideoEngineFactory and
 * registers an anonymous callback that updates the flags, buffer timing and video size, then
 * forwards each event to the PlayerCallback. Callers supply a source with setDataSource and a
 * surface with setSurface or setSurfaceHolder before start(). start() plays, marks playRequested,
 * seeks and applies mute. A Runnable on the main-thread handler polls position every 200 ms and
 * reports progress to the same callback. Log text is XOR-decoded from short tables at each call.
 */
package com.bykv.vk.c.video.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bykv.vk.openvk.core.MainThreadHandler;
import com.bykv.vk.core.video.api.ScreenInfo;
import com.bykv.vk.core.video.api.ScreenInfo.PlayerCallback;
import com.bykv.vk.core.video.api.model.PlayerError;
import com.bykv.vk.core.video.api.model.VideoModel;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.component.ttvideo.SeekCompletionListener;
import com.bykv.vk.component.ttvideo.TTVideoEngine;
import com.bykv.vk.component.ttvideo.VideoEngineSimpleCallback;

/**
 * All fields are plain members with no synchronization. The engine callbacks and the main-thread
 * progress task both read and write them.
 */
public class VideoEnginePlayer implements ScreenInfo {
      /**
       * Set only by setDataSource. start() refuses to play until it is true.
       */
      private boolean sourceSet;
      /**
       * Called unconditionally from most engine events and from release(), so it must be non-null.
       */
      private PlayerCallback callback;
      /**
       * Set by release() and reported by isReleased(). Later calls are still passed to the
       * released engine.
       */
      private boolean released;
      /**
       * Milliseconds from the startTime captured in start() to the engine's first rendered frame.
       */
      private long firstRenderTime;
      /**
       * Set by onCompletion and cleared by play() and start(). While it is true, the progress task
       * stops rescheduling itself.
       */
      private boolean completed;
      /**
       * Set once the engine reports onPrepared.
       */
      private boolean prepared;
      /**
       * started becomes true only after start() passes its readiness check and calls
       * engine.play(). renderReady is written by setRenderReady, which both surface setters call.
       */
      private boolean started, renderReady;
      /**
       * Last size reported by onVideoSizeChanged. Both stay 0 until the first report.
       */
      private int videoWidth,videoHeight;
      /**
       * bufferTime is the length in ms of the latest buffering episode, and 0 while one is in
       * progress. bufferStartTime is the wall-clock ms at which that episode began.
       */
      private long bufferTime,bufferStartTime;
      /**
       * Counts onBufferStart events since the last setDataSource. getBufferDuration returns 0
       * while it is 0.
       */
      private int bufferCount;
      /**
       * Id from the most recent onBufferStart. onBufferEnd closes the timing only when it reports
       * the same id.
       */
      private int bufferingId;
      private TTVideoEngine engine;
      /**
       * Set after the onRenderStart callback has been forwarded.
       */
      private boolean renderStarted;
      /**
       * Set by either surface setter. It is the second condition start() checks before playing.
       */
      private boolean surfaceReady=false;
      /**
       * Set by start(). seekTo forwards to the engine only after this, so earlier seeks are logged
       * and dropped.
       */
      private boolean playRequested;

    /**
     * Resets every flag and counter, then creates the engine and attaches the listener. The
     * listener must be attached after the engine exists, because initEngineCallback registers it
     * on that engine.
     */
    public VideoEnginePlayer(Context context, PlayerCallback callback) {
        this.sourceSet = false;
        this.released = false;
        this.completed = false;
        this.prepared = false;
        this.started = false;
        this.renderReady = false;
        this.firstRenderTime = 0;
        this.bufferTime = 0;
        this.bufferStartTime = 0;
        this.bufferCount = 0;
        this.renderStarted = false;
        LogUtils.logVerboseFormat(decode(0,13,3119), decode(13,28,10191));
        this.callback = callback;
        this.engine = VideoEngineFactory.create(context);
        initEngineCallback();
    }

    /**
     * Each override logs the event first. The few that matter to callers then update fields and
     * forward to the PlayerCallback. Inside this anonymous class, decode resolves to its own table
     * below, not the static outer one.
     */
    private void initEngineCallback() {
        VideoEngineSimpleCallback callbackIn = new VideoEngineSimpleCallback() {
            // Log strings used only by this listener. Each call selects a slice by start and end
            // index plus a key.
            private final short[] encoded = {19816, 19817, 19781, 19826, 19809, 19809, 19810, 19829, 19778, 19817, 19811,
                    19773, 19751, 19812, 19816, 19811, 19810, 19751, 19770, 17564, 17564, 17541, 17581, 17580, 17569,
                    17577, 17560, 17572, 17577, 17585, 17581, 17594, 21878, 21879, 21851, 21868, 21887, 21887, 21884,
                    21867, 21834, 21869, 21880, 21867, 21869, 21795, 21817, 21867, 21884, 21880, 21866, 21878, 21879,
                    21817, 21796, 26518, 26518, 26583, 26576, 26562, 26579, 26564, 26608, 26591, 26564, 26565, 26562,
                    26608, 26564, 26583, 26587, 26579, 26518, 26507, 28487, 28487, 28422, 28420, 28435, 28430, 28424,
                    28425, 28506, 30348, 30348, 30357, 30397, 30396, 30385, 30393, 30344, 30388, 30393, 30369, 30397,
                    30378, 28498, 28499, 28543, 28488, 28507, 28507, 28504, 28495, 28500, 28499, 28506, 28520, 28493,
                    28505, 28508, 28489, 28504, 28423, 28445, 28493, 28504, 28495, 28510, 28504, 28499, 28489, 28445,
                    28416, 23587, 23587, 23610, 23570, 23571, 23582, 23574, 23591, 23579, 23574, 23566, 23570, 23557,
                    26372, 26372, 26397, 26421, 26420, 26425, 26417, 26368, 26428, 26417, 26409, 26421, 26402, 17364,
                    17365, 17400, 17364, 17366, 17355, 17367, 17374, 17359, 17362, 17364, 17365, 17281, 17307, -17191,
                    -17191, -17216, -17176, -17175, -17180, -17172, -17187, -17183, -17172, -17164, -17176, -17153,
                    -24136, -24135, -24174, -24155, -24155, -24136, -24155, -24083, -24073, -10590, -10589, -10623,
                    -10590, -10580, -10583, -10594, -10567, -10580, -10567, -10584, -10610, -10587, -10580, -10589,
                    -10582, -10584, -10583, -10505, -10515, -10591, -10590, -10580, -10583, -10594, -10567, -10580,
                    -10567, -10584, -10515, -10512, -12700, -12700, -12675, -12715, -12716, -12711, -12719, -12704,
                    -12708, -12719, -12727, -12715, -12734, 26262, 26263, 26292, 26301, 26293, 26289, 26256, 26253,
                    26298, 26264, 26266, 26257, 26268, 26307, 26329, 26292, 26301, 26293, 26281, 26261, 26264, 26240,
                    26285, 26264, 26250, 26258, 26290, 26268, 26240, 26329, 26308, 25638, 25710, 25711, 25714, 25669,
                    25703, 25701, 25710, 25699, 25685, 25711, 25724, 25699, 25638, 25659, 25638, 27350, 27350, 27343,
                    27367, 27366, 27371, 27363, 27346, 27374, 27363, 27387, 27367, 27376, -31174, -31173, -31227,
                    -31175, -31180, -31188, -31177, -31180, -31178, -31170, -31226, -31199, -31180, -31199, -31184,
                    -31210, -31171, -31180, -31173, -31182, -31184, -31183, -31121, -31115, -31195, -31175, -31180,
                    -31188, -31177, -31180, -31178, -31170, -31226, -31199, -31180, -31199, -31184, -31115, -31128,
                    -26313, -26313, -26322, -26362, -26361, -26358, -26366, -26317, -26353, -26366, -26342, -26362,
                    -26351, 3850, 3850, 3859, 3899, 3898, 3895, 3903, 3854, 3890, 3903, 3879, 3899, 3884, 11056, 11057,
                    11023, 11053, 11066, 11055, 11070, 11053, 11066, 11109, 11135, -24257, -24257, -24282, -24306,
                    -24305, -24318, -24310, -24261, -24313, -24310, -24302, -24306, -24295, -22020, -22019, -22077,
                    -22047, -22026, -22045, -22030, -22047, -22026, -22025, -22103, -22093, 4907, 4906, 4886, 4897,
                    4906, 4896, 4897, 4918, 4887, 4897, 4897, 4911, 4871, 4907, 4905, 4916, 4904, 4897, 4912, 4897,
                    4990, 4964, 4909, 4919, 4887, 4897, 4897, 4911, 4877, 4906, 4871, 4901, 4903, 4908, 4897, 4896,
                    4964, 4985, 4964, 9904, 9904, 9897, 9857, 9856, 9869, 9861, 9908, 9864, 9861, 9885, 9857, 9878,
                    -22302, -22302, -22277, -22317, -22318, -22305, -22313, -22298, -22310, -22313, -22321, -22317,
                    -22332, -29542, -29541, -29529, -29552, -29541, -29551, -29552, -29561, -29530, -29567, -29548,
                    -29561, -29567, -29489, -29483, -5288, -5287, -5275, -5294, -5309, -5307, -5298, -5363, -5353,
                    -5305, -5285, -5290, -5298, -5277, -5298, -5305, -5294, -5353, -5366, -5353, -5318, -5318, -5341,
                    -5365, -5366, -5369, -5361, -5314, -5374, -5361, -5353, -5365, -5348, 6940, 6940, 6917, 6957, 6956,
                    6945, 6953, 6936, 6948, 6953, 6961, 6957, 6970, 14947, 14946, 14937, 14975, 14953, 14913, 14920,
                    14912, 14927, 14957, 14959, 14948, 14953, 14921, 14946, 14952, 14902, 14892, -26180, -26179, -26235,
                    -26182, -26185, -26186, -26180, -26240, -26182, -26199, -26186, -26224, -26181, -26190, -26179,
                    -26188, -26186, -26185, -26135, -26125, -26204, -26182, -26185, -26201, -26181, -26125, -26130,
                    -26125, -25674, -25602, -25613, -25601, -25615, -25602, -25630, -25674, -25685, -25674, -23587,
                    -23587, -23612, -23572, -23571, -23584, -23576, -23591, -23579, -23576, -23568, -23572, -23557};

            // Same scheme as the outer decode, but over this listener's table. decode(19,32,k)
            // yields 13 chars, one per entry from index 19 up to 31.
            private String decode(int s, int e, int k){
                char[] decode = new char[e - s];
                for(int i=0;i<e-s;++i) decode[i] = (char) (encoded[(s) + i] ^ k);
                return new String(decode);
            }

            @Override
            public void onBufferEnd(int id) {
                // A mismatched id leaves bufferTime unchanged but still forwards the end event.
                // Example: start id 3 at t=1000 and end id 3 at t=1450 give bufferTime 450.
                if(bufferingId==id) {
                    bufferTime = System.currentTimeMillis() - bufferStartTime;
                }
                LogUtils.logVerboseFormat(decode(19,32,17608), decode(0,19,19719),id);
                callback.onBufferEnd( id);
            }

            @Override
            public void onBufferStart(int id, int reason, int afterFirstFrame) {
                bufferingId = id;
                // Clearing bufferTime marks the episode as open. getBufferDuration uses that state
                // to return the elapsed time while buffering.
                bufferTime = 0;
                bufferCount++;
                bufferStartTime = System.currentTimeMillis();
                LogUtils.logVerboseFormat(decode(83,96,30424), decode(32,55,21785),id,decode(55,74,26550),reason,decode(74,83,28519),afterFirstFrame);
                callback.onBufferStart(id,reason,afterFirstFrame);
            }

            @Override
            public void onBufferingUpdate(TTVideoEngine ttVideoEngine, int percent) {
                LogUtils.logVerboseFormat(decode(124,137,23671), decode(96,124,28477), percent);
                // Passes this wrapper rather than the raw engine, so the callback sees the
                // ScreenInfo object.
                callback.onBufferingUpdate(VideoEnginePlayer.this, percent);
            }

            @Override
            public void onCompletion(TTVideoEngine ttVideoEngine) {

                LogUtils.logVerboseFormat(decode(137,150,26448),decode(150,164,17339));
                // Setting completed makes the next progress tick send one final (duration,
                // duration) report and stop polling.
                completed = true;
                callback.onCompletion();
            }

            @Override
            public void onError(com.bykv.vk.component.ttvideo.utils.Error error) {

                LogUtils.logVerboseFormat(decode(164,177,-17267), decode(177,186,-24105));
                // Only the engine's code and internal code survive into the PlayerError handed to
                // the callback.
                PlayerError playerError=new PlayerError(error.getCode(),error.getInternalCode());
                callback.onError(playerError);
            }

            @Override
            public void onLoadStateChanged(TTVideoEngine ttVideoEngine, int state) {
                // Load-state changes, cache hits, playback-state changes, prepare, render-seek
                // results, retries and cache-end events are only logged, and none reaches the
                // PlayerCallback.
                LogUtils.logVerboseFormat(decode(217,230,-12752), decode(186,217,-10547), state);
            }

            @Override
            public void onMDLHitCache(String key, long size) {
                LogUtils.logVerboseFormat(decode(277,290,27266), decode(230,261,26361),key,decode(261,277,25606),size);
            }

            @Override
            public void onPlaybackStateChanged(TTVideoEngine ttVideoEngine, int state) {
                LogUtils.logVerboseFormat(decode(329,342,-26269), decode(290,329,-31147),state);
            }

            @Override
            public void onPrepare(TTVideoEngine ttVideoEngine) {
                LogUtils.logVerboseFormat(decode(342,355,3934), decode(355,366,11103));
            }

            @Override
            public void onPrepared(TTVideoEngine ttVideoEngine) {
                LogUtils.logVerboseFormat(decode(366,379,-24213),decode(379,391,-22125));
                prepared = true;
                callback.onPrepared();
            }

            @Override
            public void onRenderSeekComplete(int success) {
                LogUtils.logVerboseFormat(decode(430,443,9956), decode(391,430,4932), success);
            }

            @Override
            public void onRenderStart(TTVideoEngine ttVideoEngine) {
                LogUtils.logVerboseFormat(decode(443,456,-22346), decode(456,471,-29451));
                // Example: start() at t=10000 and first frame at t=10350 give firstRenderTime 350.
                firstRenderTime = System.currentTimeMillis() - startTime;
                callback.onRenderStart(firstRenderTime);
                // The flag is set after forwarding, so isRenderStarted() still returns false
                // inside onRenderStart.
                renderStarted = true;
            }

            @Override
            public void onRetry(int count) {
                LogUtils.logVerboseFormat(decode(491,504,-5266), decode(471,491,-5321),count);
            }

            @Override
            public void onUseMDLCacheEnd() {
                LogUtils.logVerboseFormat(decode(504,517,6984), decode(517,535,14860));
            }

            @Override
            public void onVideoSizeChanged(TTVideoEngine ttVideoEngine, int width, int height) {
                LogUtils.logVerboseFormat(decode(573,586,-23671), decode(535,563,-26157), width, decode(563,573,-25706), height);
                // Width and height are stored before forwarding, so getters called inside the
                // callback already return the new size.
                videoWidth = width;
                videoHeight = height;
                callback.onVideoSizeChanged(width, height);
            }
        };
        engine.setVideoEngineSimpleCallback(callbackIn);
    }

    /**
     * Wall-clock ms taken in start() just before engine.play(). It is the baseline for
     * firstRenderTime.
     */
    private long startTime;

    @Override
    public void play() {
        LogUtils.logVerboseFormat(decode(28,41,423), decode(41,47,5618));
        try{
            completed = false;
            // Removing before posting keeps a single pending progress chain. Two chains would each
            // reschedule and double every progress report.
            handler.removeCallbacks(progressTask);
            handler.postDelayed(progressTask, 200);
            engine.play();
        }catch (Throwable e){
            LogUtils.logVerboseFormat(decode(28,41,423), decode(47,68,7390));
        }
    }

    @Override
    public boolean isRenderStarted() {
        return renderStarted;
    }

    @Override
    public void seekTo(long pos) {
        LogUtils.logVerboseFormat(decode(76,89,259), decode(68,76,9775));
        if(playRequested) {
            engine.seekTo((int) pos, new SeekCompletionListener() {
                // Log strings for this seek listener only. They are decoded by the decode method
                // beside it.
                private final short[] encoded = {22930, 22916, 22916, 22922, 22965, 22926, 23003, 22977, 18989, 19044, 19070,
                        19038, 19064, 19054, 19054, 19048, 19070, 19070, 18989, 18992, 18006, 18006, 17999, 18023,
                        18022, 18027, 18019, 18002, 18030, 18019, 18043, 18023, 18032};

                private String decode(int s, int e, int k){
                    char[] decode = new char[e - s];
                    for(int i=0;i<e-s;++i) decode[i] = (char) (encoded[(s) + i] ^ k);
                    return new String(decode);
                }

                @Override
                public void onCompletion(boolean b) {
                    // Forwards the engine's boolean result unchanged before logging it.
                    callback.onSeekComplete(b);
                    LogUtils.logVerboseFormat(decode(20,33,17922), decode(0,8,23009), decode(8,20,18957),b);
                }
            });
        }else{
            // The seek is logged and discarded because start() has not yet requested playback. It
            // is not queued for later.
            LogUtils.logVerboseFormat(decode(76,89,259), decode(68,76,9775), decode(89,145,7481));
        }
    }

    @Override
    public void setSurface(SurfaceTexture texture, Surface surface) {
        setRenderReady(true);
        LogUtils.logVerboseFormat(decode(145,158,9363), decode(158,182,6806));
        engine.setSurface(surface);
        surfaceReady= true;
    }

    @Override
    public void setRenderReady(boolean renderReady) {
        this.renderReady = renderReady;
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        LogUtils.logVerboseFormat(decode(182,195,157), decode(195,219,7494));
        setRenderReady(true);
        engine.setSurfaceHolder(holder);
        surfaceReady = true;
    }

    @Override
    public void setDataSource(VideoModel model) {
        engine.setDirectUrlUseDataLoader(model.getVideoId(),model.getVideoUrl(),null,model.getDataLoader());
        sourceSet= true;
        bufferCount = 0;
        LogUtils.logVerboseFormat(decode(300,313,9912), decode(219,266,1507), model.getVideoId(),decode(266,274,4051),model.getCacheKey(),decode(274,283,3575),model.getPlayKey(), decode(283,289,753),model.getDataLoader(),decode(289,300,6219),model.getVideoUrl());
    }

    /**
     * Log strings for the outer class's methods, addressed by slice boundaries and a per-call key.
     */
    private static short[] encoded = {3195, 3195, 3170, 3146, 3147, 3142, 3150, 3199, 3139, 3150, 3158, 3146, 3165, 10139, 10139, 10114, 10154, 10155, 10150, 10158, 10143, 10147, 10158, 10166, 10154, 10173, 10229, 10223, 499, 499, 490, 450, 451, 462, 454, 503, 459, 454, 478, 450, 469, 5506, 5534, 5523, 5515, 5576, 5586, 7342, 7346, 7359, 7335, 7396, 7422, 7357, 7359, 7338, 7357, 7350, 7422, 7355, 7334, 7357, 7355, 7342, 7338, 7351, 7345, 7344, 9820, 9802, 9802, 9796, 9851, 9792, 9749, 9743, 343, 343, 334, 358, 359, 362, 354, 339, 367, 354, 378, 358, 369, 7546, 7512, 7511, 7449, 7511, 7510, 7501, 7449, 7516, 7489, 7516, 7514, 7449, 7498, 7516, 7516, 7506, 7445, 7449, 7497, 7509, 7516, 7512, 7498, 7516, 7449, 7516, 7489, 7516, 7514, 7449, 7498, 7516, 7501, 7549, 7512, 7501, 7512, 7530, 7510, 7500, 7499, 7514, 7516, 7449, 7515, 7516, 7519, 7510, 7499, 7516, 7449, 7498, 7516, 7516, 7506, 9415, 9415, 9438, 9462, 9463, 9466, 9458, 9411, 9471, 9458, 9450, 9462, 9441, 6885, 6899, 6882, 6853, 6883, 6884, 6896, 6903, 6901, 6899, 6828, 6838, 6850, 6899, 6894, 6882, 6883, 6884, 6899, 6848, 6911, 6899, 6881, 6838, 201, 201, 208, 248, 249, 244, 252, 205, 241, 252, 228, 248, 239, 7477, 7459, 7474, 7426, 7471, 7477, 7478, 7466, 7463, 7487, 7548, 7526, 7526, 7445, 7475, 7476, 7456, 7463, 7461, 7459, 7440, 7471, 7459, 7473, 1463, 1463, 1454, 1414, 1415, 1418, 1410, 1459, 1423, 1410, 1434, 1414, 1425, 1475, 1424, 1414, 1431, 1447, 1418, 1425, 1414, 1408, 1431, 1462, 1425, 1423, 1462, 1424, 1414, 1447, 1410, 1431, 1410, 1455, 1420, 1410, 1415, 1414, 1425, 1497, 1475, 1475, 1430, 1425, 1423, 1475, 1502, 4083, 4026, 4000, 3995, 4065, 4069, 4070, 4078, 3543, 3463, 3461, 3474, 3460, 3486, 3469, 3474, 3530, 721, 641, 656, 645, 665, 716, 6251, 6189, 6178, 6183, 6190, 6149, 6186, 6182, 6190, 6251, 6262, 9964, 9964, 9973, 9949, 9948, 9937, 9945, 9960, 9940, 9945, 9921, 9949, 9930, 9515, 9515, 9522, 9498, 9499, 9494, 9502, 9519, 9491, 9502, 9478, 9498, 9485, 6008, 5998, 6015, 5954, 6008, 5958, 6014, 6015, 5998, 5937, 5931, 7235, 7235, 7258, 7282, 7283, 7294, 7286, 7239, 7291, 7286, 7278, 7282, 7269, 1540, 1539, 1558, 1541, 1539, 1613, 1623, 9864, 9886, 9886, 9872, 9903, 9876, 9921, 9947, 7673, 7643, 7636, 7578, 7636, 7637, 7630, 7578, 7647, 7618, 7647, 7641, 7578, 7626, 7638, 7643, 7619, 7574, 7578, 7626, 7638, 7647, 7643, 7625, 7647, 7578, 7647, 7618, 7647, 7641, 7578, 7625, 7647, 7630, 7678, 7643, 7630, 7643, 7657, 7637, 7631, 7624, 7641, 7647, 7578, 7580, 7580, 7578, 7625, 7647, 7630, 7657, 7631, 7624, 7644, 7643, 7641, 7647, 7578, 7640, 7647, 7644, 7637, 7624, 7647, 7578, 7625, 7647, 7647, 7633, 149, 149, 140, 164, 165, 168, 160, 145, 173, 160, 184, 164, 179, 7208, 7225, 7213, 7211, 7229, 7266, 7288, 3326, 3326, 3303, 3279, 3278, 3267, 3275, 3322, 3270, 3275, 3283, 3279, 3288, 5584, 5591, 5580, 5587, 5529, 5507, 4373, 4373, 4364, 4388, 4389, 4392, 4384, 4369, 4397, 4384, 4408, 4388, 4403, 2146, 2144, 2161, 2131, 2156, 2145, 2144, 2154, 2130, 2156, 2145, 2161, 2157, 2111, 2085, 8566, 8566, 8559, 8519, 8518, 8523, 8515, 8562, 8526, 8515, 8539, 8519, 8528, 6105, 6107, 6090, 6120, 6103, 6106, 6107, 6097, 6134, 6107, 6103, 6105, 6102, 6090, 6020, 6046};
    // XOR-decodes the slice [s, e) of the encoded table with key k
    private static String decode(int s, int e, int k){
        char[] decode = new char[e - s];
        for(int i=0;i<e-s;++i) decode[i] = (char) (encoded[(s) + i] ^ k);
        return new String(decode);
    }

    @Override
    public void setMute(boolean isMute) {
        LogUtils.logVerboseFormat(decode(313,326,9599), decode(326,337,5899));
        engine.setIsMute(isMute);
    }

    @Override
    public void start(boolean autoStart, long seekTime, boolean isMute) {
        LogUtils.logVerboseFormat(decode(337,350,7191), decode(350,357,1655));
        completed = false;
        // Polling is scheduled before the readiness check. After an early return the task keeps
        // ticking until completion, pause() or release().
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 200);
        // Both a surface and a source are required. Nothing is retried, so the caller must call
        // start() again once the missing piece is supplied.
        if(!surfaceReady||!sourceSet){
            LogUtils.logVerboseFormat(decode(337,350,7191), decode(357,365,9979), decode(365,435,7610));
            return;
        }
        startTime=System.currentTimeMillis();

        engine.play();
        started = true;
        // playRequested must be set before seekTo, or seekTo would drop the initial seek. A
        // seekTime of 0 still issues a seek.
        playRequested = true;
        seekTo(seekTime);
        engine.setIsMute(isMute);
    }


    /**
     * Handler from MainThreadHandler, so progress polling runs on the thread that handler belongs
     * to.
     */
    private final Handler handler= MainThreadHandler.getHandler();
    /**
     * Last whole percent reported. It starts at 0 and is not reset per source, so a report fires
     * only when the truncated percent differs from it.
     */
    private int progressPercent=0;
    /**
     * Self-rescheduling poll started by play() and start() and cancelled by pause() and release().
     * It reports position only on percent changes, plus a final report at completion.
     */
    private Runnable progressTask=new Runnable() {
        private final short[] encoded = {-19898, -19903, -19878, -19954, -19948, -19880, -19883, -19897, -19904, -19868,
                -19887, -19898, -19881, -19887, -19878, -19904, -19948, -19959, -19948, -21973, -21973, -21893, -21906,
                -21895, -21912, -21906, -21915, -21889, -21962, -25007, -25007, -25016, -24992, -24991, -24980, -24988,
                -25003, -24983, -24988, -24964, -24992, -24969};

        private String decode(int s, int e, int k){
            char[] decode = new char[e - s];
            for(int i=0;i<e-s;++i) decode[i] = (char) (encoded[(s) + i] ^ k);
            return new String(decode);
        }

        @Override
        public void run() {
            // Reads the outer callback into a local so the null checks and the calls use the same
            // reference.
            PlayerCallback callback=VideoEnginePlayer.this.callback;
            long currentPosition = getCurrentPosition();
            long duration = getDuration();
            // A duration of 0 or less means the engine cannot yet give one. Skipping it avoids a
            // division by zero.
            if(duration>0){
                // Float arithmetic, then truncation toward zero. Position 12345 with duration
                // 60000 gives 20.575, so percent is 20.
                int percent = Float.valueOf(currentPosition * 100.0F / duration).intValue();
                // Reporting only on change limits onProgress to about one call per percent, not
                // one every 200 ms. Going from 20 to 21 fires once.
                if(progressPercent!= percent){
                    LogUtils.logVerboseFormat(decode(29,42,-25083), decode(0,19,-19916), progressPercent, decode(19,29,-22005), percent);
                    if(callback!=null){
                        callback.onProgress(currentPosition,getDuration());
                    }
                    progressPercent = percent;
                }

            }
            // Keeps polling every 200 ms until completion. It then sends duration as both position
            // and total, so listeners end at 100%, and the chain stops.
            if(!completed) {
                handler.postDelayed(this, 200);
            }else{
                if(callback!=null){
                    callback.onProgress(getDuration(),getDuration());
                }
            }
        }
    };
    @Override
    public void pause() {
        LogUtils.logVerboseFormat(decode(435,448,193), decode(448,455,7256));

        engine.pause();
        handler.removeCallbacks(progressTask);
    }

    @Override
    public void stop() {
        LogUtils.logVerboseFormat(decode(455,468,3242), decode(468,474,5539));
        engine.stop();
    }

    @Override
    public void release() {
        engine.release();
        released=true;
        callback.onRelease();
        handler.removeCallbacks(progressTask);
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public int getVideoWidth() {
        LogUtils.logVerboseFormat(decode(474,487,4417), decode(487,502,2053));
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        LogUtils.logVerboseFormat(decode(502,515,8482), decode(515,531,6078));
        return videoHeight;
    }

    @Override
    public boolean isPlaying() {
        // True only when the engine's playback state code is 1.
        return engine.getPlaybackState()==1;
    }

    @Override
    public boolean isPaused() {
        // True only when the engine's playback state code is 2.
        return engine.getPlaybackState()==2;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public long getDuration() {
        return engine.getDuration();
    }

    /**
     * Current playback time as read from the engine. The progress task uses it as the position.
     */
    public long getCurrentPosition() {
        return engine.getCurrentPlaybackTime();
    }

    @Override
    public long getBufferDuration() {
        if(bufferCount==0){
            return 0;
        }
        if(bufferTime==0&&bufferStartTime!=0){
            bufferTime = System.currentTimeMillis() - bufferStartTime;
        }
        return bufferTime;
    }

    @Override
    public int getBufferCount() {
        return bufferCount;
    }
}
