/*
 * Builds a canvas-drawn dialog on MyCanvasView with image buttons whose asset paths come from
 * decode. When the inherited screenHeight exceeds screenWidth, it sets a 720x1080 design size, and
 * otherwise a 1280x720 one. Each button is then placed by offsets from the design centre, with a
 * separate slice of the table for each orientation. but2 closes the dialog view and finishes the
 * Activity, but3 opens the privacy policy, but5 closes the view and runs the caller's callback,
 * and but4 shows a toast.
 */
package com.ralnotor.mgndlgnh;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.ralnotor.VelvaTraManager;
import com.ralnotor.McUIManager;
import com.ralnotor.ui.Callback;
import com.ralnotor.ui.ClickListn;
import com.ralnotor.ui.MyCanvasView;
import com.ralnotor.ui.MyImageButton;

public class YsceDialogview extends MyCanvasView {
    /**
     * Portrait buttons read slices 0..102 and landscape buttons read 102..204, one slice per
     * button in each orientation; the slices sit back to back, so changing one length shifts the
     * others.
     */
    private static short[] encodedText = {200, 194, 203, 210, 195, 212, 194, 158, 193, 222, 195, 158, 211, 214, 159, 193, 223,
            214, 6785, 6795, 6786, 6811, 6794, 6813, 6795, 6871, 6792, 6807, 6794, 6871, 6796, 6797, 6801, 6811, 6800,
            6797, 6870, 6792, 6806, 6815, 4176, 4186, 4179, 4170, 4187, 4172, 4186, 4102, 4185, 4166, 4187, 4102, 4171,
            4189, 4103, 4185, 4167, 4174, 5268, 5278, 5271, 5262, 5279, 5256, 5278, 5314, 5277, 5250, 5279, 5314, 5273,
            5250, 5251, 5258, 5268, 5252, 5315, 5277, 5251, 5258, 5948, 5942, 5951, 5926, 5943, 5920, 5942, 5994, 5941,
            5930, 5943, 5994, 5935, 5936, 5920, 5935, 5936, 5920, 5995, 5941, 5931, 5922, 7, 13, 4, 29, 12, 27, 13, 81,
            18, 31, 16, 81, 28, 25, 80, 14, 16, 25, 1896, 1890, 1899, 1906, 1891, 1908, 1890, 1854, 1917, 1904, 1919,
            1854, 1893, 1892, 1912, 1906, 1913, 1892, 1855, 1889, 1919, 1910, 499, 505, 496, 489, 504, 495, 505, 421,
            486, 491, 484, 421, 488, 510, 420, 506, 484, 493, 5364, 5374, 5367, 5358, 5375, 5352, 5374, 5282, 5345,
            5356, 5347, 5282, 5369, 5346, 5347, 5354, 5364, 5348, 5283, 5373, 5347, 5354, 7006, 6996, 7005, 6980, 6997,
            6978, 6996, 6920, 6987, 6982, 6985, 6920, 6989, 6994, 6978, 6989, 6994, 6978, 6921, 6999, 6985, 6976};
    /**
     * Must be an Activity, because but2's handler casts it to call finish.
     */
    Context actconct;
    Bitmap bar1;
    Bitmap bar2;
    public YsceDialogview(Context context,final Callback callback){
        super(context);
        actconct=context;
        MyImageButton but1;
        MyImageButton but2;
        MyImageButton but3;
        MyImageButton but4;
        MyImageButton but5;
        float ButLx;
        float ButLy;
        // screenHeight and screenWidth come from the superclass; only a strictly taller screen
        // takes the portrait branch, so a square screen uses landscape sizes.
        if(screenHeight>screenWidth){
            setWH(720,1080);
            // Integer arithmetic before the cast, so 720/2-316 gives 44 and 1080/2-259 gives 281.
            ButLx=(float)(720/2- 316);
            ButLy=(float)(1080/2- 259);
            but1 = new MyImageButton(context,decode(0,18,177), ButLx,ButLy);
            addImageButton(but1);
            but2 = new MyImageButton(context,decode(18,40,6904),(float)(720/2+400), (float)(1080/2-210));
            ButLx=(float)(720/2- 108);
            ButLy=(float)(1080/2- 13+60);
            but3 = new MyImageButton(context,decode(40,58,4137), ButLx, ButLy);
            addImageButton(but3);
            // but5 and but4 mirror each other around the centre: 360+200-95 gives 465 and
            // 360-200-95 gives 65, both at y 690.
            but5 = new MyImageButton(context,decode(58,80,5357),(float)(720/2+200-95),(float)(1080/2+150));
            addImageButton(but5);
            but4 = new MyImageButton(context,decode(80,102,5957),(float)(720/2-200-95),(float)(1080/2+150));
            addImageButton(but4);
        }else {
            setWH(1280,720);
            // 1280/2-455 gives 185 and 720/2-219 gives 141.
            ButLx=(float)(1280/2- 455);
            ButLy=(float)(720/2- 219);
            but1 = new MyImageButton(context,decode(102,120,126),ButLx,ButLy);
            addImageButton(but1);
            but2 = new MyImageButton(context,decode(120,142,1809),(float)(1280/2+400), (float)(720/2-210));
            ButLx=(float)(1280/2- 108);
            ButLy=(float)(720/2- 13+30);
            but3 = new MyImageButton(context,decode(142,160,394),ButLx, ButLy);
            addImageButton(but3);
            // 640+240-95 gives 785 for but5 and 640-240-95 gives 305 for but4, both at y 460.
            but5 = new MyImageButton(context,decode(160,182,5261),(float)(1280/2+240-95), (float)(720/2+100));
            addImageButton(but5);
            but4 = new MyImageButton(context,decode(182,204,6951),(float)(1280/2-240-95), (float)(720/2+100));
            addImageButton(but4);
        }
        but2.setOnClickListen(new ClickListn() {
            @Override
            public void onclick() {
                // The dialog view is closed before finish, so it is gone by the time the Activity
                // ends.
                McUIManager.getInstance().Closedialogview();
                ((Activity)actconct).finish();
            }
        });
        but3.setOnClickListen(new ClickListn() {
            @Override
            public void onclick() {
                VelvaTraManager.getInstance().showPrivacyPolicy(actconct);
            }
        });
        but5.setOnClickListen(new ClickListn() {
            @Override
            public void onclick() {
                // Closing first means the caller's callback runs with this view already dismissed.
                McUIManager.getInstance().Closedialogview();
                callback.doCallBack();
            }
        });
        but4.setOnClickListen(new ClickListn() {
            private final short[] toastChars = {27803, 27803, 27803, 27803, -26676, 27803, -28080, 27803, 27803, 27803, -28662,
                    27803, 27803, 27803, -28135, 27803, 27803, 27803, -28193, 27803, -27753, 27803, -26752, 27803,
                    27803};

            @Override
            public void onclick() {
                // The toast text comes from this listener's own table, decoded with a fixed key
                // over all 25 entries.
                Toast.makeText(actconct,decodeToast(0, 25, -27802),Toast.LENGTH_LONG).show();
            }

            // Decodes a slice of the XOR-encoded toast text.
            private String decodeToast(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (toastChars[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    // Decodes a slice of the XOR-encoded character table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedText[start + i] ^ key);
        }
        return new String(chars);
    }
}
