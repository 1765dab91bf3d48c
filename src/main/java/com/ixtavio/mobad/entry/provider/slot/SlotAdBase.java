package com.ixtavio.mobad.entry.provider.slot;

import com.ixtavio.mobad.ad.AdListLoader;
import com.ixtavio.mobad.ad.slot.AdController;
import com.ixtavio.mobad.ad.slot.DataProvider;
import com.ixtavio.mobad.ad.slot.StrategyCallback;

import java.util.List;

/**
 * The listener of one strategy item of a list-delivering ad: the list it loaded becomes the
 * loader's records for that item, and the outcome goes to the loader under the item's key.
 */
public class SlotAdBase<R> extends StrategyCallback implements AdListLoader.Listener<R> {
    private final int key;
    private final AdController controller;

    public SlotAdBase(int key, AdController controller) {
        super(key, controller);
        this.key = key;
        this.controller = controller;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoaded(List<R> list) {
        if (controller instanceof DataProvider) {
            ((DataProvider<?, R>) controller).setRecords(key, list);
        }
        onSuccess();
    }

    @Override
    public void onLoadFailed(int code, String message) {
        onFailed(code, message);
    }

    public void onAdDismiss(R result) {
        onDismiss();
    }
}
