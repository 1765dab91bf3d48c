package com.ixtavio.mobad.model.data;

/**
 * The floating icon over an interstitial: its image file and the corner it sits in.
 */
public class FloatIconData extends BaseData {
    private final MaterialFileData image;
    private final int position;

    public FloatIconData(MaterialFileData image, int position) {
        this.image = image;
        this.position = position;
    }

    public MaterialFileData getImage() {
        return image;
    }

    public int getPosition() {
        return position;
    }
}
