/*
 * Implements ChotInterface with bodies that do nothing, so it can stand wherever that interface is
 * expected without performing any work. Every void method returns at once and never calls the
 * listener or callback it is given. The only method with a result, isSpingReady, always reports
 * false.
 */
package com.branefen.channel.empty;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralnotor.tm.AdCallback;
import com.ralnotor.tm.ChotInterface;
import com.ralnotor.tm.ExitListener;
import com.ralnotor.tm.PayListener;

public class EmptySdkAdapter implements ChotInterface {
    @Override
    public void appInit(Application context) {
    }

    @Override
    public void activityInit(Activity context) {
    }

    @Override
    public void mcpay(int id, float price, String goodItem, PayListener listener) {
    }
    @Override
    public void more() {
    }

    @Override
    public void exit(ExitListener listener) {
    }

    @Override
    public void doQuery(PayListener listener) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntentInvoked(Intent intent) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void showInterstitial(AdCallback adCallback) {
    }

    @Override
    public void setAdListener(AdCallback adCallback) {
    }

    @Override
    public void n(AdCallback adCallback) {

    }

    @Override
    public void showNativeIcon(int x, int y, int size, AdCallback callback) {

    }

    @Override
    public void hideNativeIcon() {
    }

    @Override
    public void hideHengfObg() {
    }

    @Override
    public void fsSpingObj(AdCallback callback) {

    }

    @Override
    public boolean isSpingReady() {
        // Fixed false, so code that checks readiness before calling fsSpingObj always sees this
        // adapter as not ready.
        return false;
    }

    @Override
    public void preloadSping() {

    }

    @Override
    public void showRewardVideo(AdCallback callback) {

    }

}
