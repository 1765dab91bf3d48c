/*
 * Starts `VideoActivity` for an ad item, putting extras whose keys are rebuilt by `decrypt` from a
 * short array. `launch` picks the first file of the first material and hands off to
 * `startVideoActivity`. `startVideoActivity` starts the activity as a new task from any Context,
 * with an int extra of 1. `launchVideo` first requires `canStartVideoActivity`, then starts from
 * the Activity with an int extra of 2, the play params and a full-screen flag.
 */
package com.ixtavio.mobad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.activity.VideoActivity;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.loader.ActivityLauncher;
import com.ixtavio.mobad.model.data.VideoPlayParams;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;

public class VideoActivityLauncher implements ActivityLauncher
{

    @Override
    public void startVideoActivity(Context context, AdItemData adItemData, MaterialFileData desiredMat, int currentPlayPosition, boolean isPreLoad, String expId)
    {
        Intent intent = new Intent();
        intent.setClass(context, VideoActivity.class);
        // `adItemData` is cast to `Parcelable`, so an implementation that is not `Parcelable`
        // throws `ClassCastException` here.
        intent.putExtra(decrypt( 0, 10,5295), (Parcelable) adItemData);
        intent.putExtra(decrypt( 10, 16, 4710), expId);
        intent.putExtra(decrypt( 16, 26,9359), 1);
        // Required because the caller may pass a non-Activity Context, and Android rejects
        // starting an activity from such a context without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean canStartVideoActivity(Activity activity)
    {
        // All three checks must pass. A null activity, a `VideoActivity` not declared with the
        // standard launch mode, or one not running in the current process each return false.
        if (activity == null)
        {
            return false;
        }

        if (!AdUtils.isStandardLaunchMode(activity, VideoActivity.class))
        {
            return false;
        }

        if (!AdUtils.isRunInCurrentProcess(activity, VideoActivity.class))
        {
            return false;
        }

        return true;
    }

    @Override
    public boolean launchVideo(Activity activity, AdItemData adItemData, VideoPlayParams params, String expId)
    {
        if (!canStartVideoActivity(activity))
        {
            return false;
        }

        // Started from the Activity itself, so unlike `startVideoActivity` no new-task flag is
        // added.
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra(decrypt( 26, 36, 1032), (Parcelable) adItemData);
        intent.putExtra(decrypt(36, 42, 618), expId);
        intent.putExtra(decrypt(42, 52, 8996), 2);
        intent.putExtra(decrypt(52, 67, 4772), (Parcelable) params);
        boolean dispHide = DisplayUtils.isDisplayHidden(activity);
        // True when the display is reported hidden or the decor view's visibility bits include
        // `SYSTEM_UI_FLAG_FULLSCREEN`. The masked compare tests only that one bit.
        boolean fullScreen = dispHide || ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN);
        intent.putExtra(decrypt(67, 77, 5051), fullScreen);
        activity.startActivity(intent);
        Logger.debug("", decrypt(77, 97, 7352));
        // True only after `startActivity` has been called; every earlier exit returns false
        // without starting anything.
        return true;
    }

    /**
     * A loaded reward ad plays from its start, with its first video file.
     */
    @Override
    public void launch(Context context, AdItemData adItemData, AdDataBundle.EnvInfo envInfo, int sourceType, boolean cached, String sessionId)
    {
        // `videoFile` stays null when the item is null, its material list is null or empty, the
        // first material is null, or that material's file list is empty.
        MaterialFileData videoFile = null;
        if (adItemData != null && adItemData.getMaterialDataList() != null && !adItemData.getMaterialDataList().isEmpty())
        {
            MaterialData materialData = adItemData.getMaterialDataList().get(0);
            if (materialData != null && !materialData.getMaterialFileList().isEmpty())
            {
                videoFile = materialData.getMaterialFileList().get(0);
            }
        }
        // Always starts at position 0. `cached` is passed as `isPreLoad` and `sessionId` as
        // `expId`.
        startVideoActivity(context, adItemData, videoFile, 0, cached, sessionId);
    }

    // XORs the slice [start, end) of encryptedChars with the key
    private static String decrypt(int start, int end, int keycode)
    {
        char[] cryptData = new char[end-start];
        for (int i = 0; i < (end - start); ++i)
        {
            cryptData[i] = (char)(encryptedChars[start + i] ^ keycode);
        }
        return new String(cryptData);
    }

    /**
     * Keys are contiguous slices from 0 to 97, each with its own XOR key. Inserting or removing
     * entries means shifting every later range used by `decrypt`.
     */
    private static short encryptedChars[] = new short[]{5326, 5323, 5350, 5339, 5322, 5314, 5355,
            5326, 5339, 5326, 4630, 4618, 4615, 4639, 4655, 4610, 9454, 9452, 9467,
            9446, 9440, 9441, 9435, 9462, 9471, 9450, 1129, 1132, 1089, 1148, 1133,
            1125, 1100, 1129, 1148, 1129, 538, 518, 523, 531, 547, 526, 9029, 9031,
            9040, 9037, 9035, 9034, 9072, 9053, 9044, 9025, 4816, 4801, 4809, 4820,
            4808, 4805, 4816, 4801, 4839, 4822, 4801, 4805, 4816, 4811, 4822, 5064,
            5080, 5065, 5086, 5086, 5077, 5110, 5076, 5087, 5086, 7371, 7372, 7385,
            7370, 7372, 7320, 7377, 7382, 7372, 7389, 7370, 7320, 7385, 7387, 7372,
            7377, 7374, 7377, 7372, 7361};
}
