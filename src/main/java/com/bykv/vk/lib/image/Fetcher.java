package com.bykv.vk.lib.image;

import com.bykv.vk.network.http.FetchRequest;
import com.bykv.vk.network.http.Response;

public interface Fetcher<T> {
    Response<T> fetch(FetchRequest request);
}
