package com.ixtavio.mobad.entry.request;

import android.content.Context;

import com.ixtavio.mobad.api.nativead.FeedAdListener;

/**
 * Request for native template (feed) ads; the strategy's count of ads stands in its timeout slot.
 */
public class FeedRequest extends AdParams {
    public final int count;
    public final FeedAdListener listener;

    public FeedRequest(Context context, String posId, int count, FeedAdListener listener) {
        super(context, posId, count);
        this.count = count;
        this.listener = listener;
    }
}
