package com.ixtavio.mobad.ad3.item;

import android.content.Context;
import android.view.View;

import com.ixtavio.mobad.ad3.AdRequestLoader;
import com.ixtavio.mobad.api.nativead.AdItem;
import com.ixtavio.mobad.api.nativead.AdMaterial;
import com.ixtavio.mobad.api.nativead.MaterialImage;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;

import java.util.ArrayList;
import java.util.List;

/**
 * One native ad of an AdRequestLoader result. Its data comes from the item's first material; the
 * app renders it and reports the show and the click back through the loader.
 */
public class AdItemImpl implements AdItem {
    private final Context context;
    private final AdRequestLoader loader;
    private final AdItemData itemData;
    private final MaterialData material;

    public AdItemImpl(Context context, AdRequestLoader loader, AdItemData itemData) {
        this.context = context;
        this.loader = loader;
        this.itemData = itemData;
        this.material = itemData.getMaterialDataList() != null && !itemData.getMaterialDataList().isEmpty()
                ? itemData.getMaterialDataList().get(0) : null;
    }

    @Override
    public String getTitle() {
        return material != null ? material.getTitle() : null;
    }

    @Override
    public String getDesc() {
        return material != null ? material.getDesc() : null;
    }

    @Override
    public List<AdMaterial> getImageList() {
        return material != null ? toMaterials(material.getImageFiles()) : null;
    }

    @Override
    public List<AdMaterial> getIconList() {
        return material != null ? toMaterials(material.getIconFiles()) : null;
    }

    @Override
    public AdMaterial getLogo() {
        MaterialFileData logo = itemData.getIconFile();
        return logo != null ? new MaterialImage(logo.getUrl(), logo.getExtra()) : null;
    }

    @Override
    public String getButtonText() {
        return itemData.getButtonText();
    }

    @Override
    public int getCreativeType() {
        return material != null ? material.getCreativeType() : 0;
    }

    @Override
    public int getInteractionType() {
        return itemData.getInteractionType();
    }

    /**
     * Valid while the item has a material and its expiry time has not passed.
     */
    @Override
    public boolean isValid() {
        return material != null && System.currentTimeMillis() <= itemData.getExpireTime();
    }

    @Override
    public void onAdShow(View view) {
        loader.reportAd(itemData);
    }

    @Override
    public void onAdClick(View view) {
        loader.show(itemData, false, new int[4], null, ClickType.CUSTOM, view);
    }

    private static List<AdMaterial> toMaterials(List<String> urls) {
        if (urls == null) {
            return null;
        }
        List<AdMaterial> list = new ArrayList<AdMaterial>();
        for (String url : urls) {
            if (url != null) {
                list.add(new MaterialImage(url, ""));
            }
        }
        return list;
    }
}
