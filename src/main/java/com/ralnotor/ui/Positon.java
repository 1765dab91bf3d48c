/*
 * A float x, y pair for positions, move targets and steps.
 */
package com.ralnotor.ui;

public class Positon{
    float x,y;
    public Positon(float x,float y){
        this.x=x;
        this.y=y;
    }
}
