/*
 * Shows a modal confirmation dialog whose layout is inflated from a compiled XML file in the app's
 * assets, with widgets found by tag instead of by id. The constructor records the screen size from
 * the hosting Activity. onCreate inflates and sizes the layout from that size, then runs initView,
 * refreshView and initEvent in that order, because the last two use the widgets that initView
 * looks up. Callers set title, message, button labels, image and single-button mode through
 * chained setters; show runs refreshView again so that values set after creation reach the
 * widgets. The positive button reaches the listener only while the agreement checkbox is ticked,
 * and otherwise raises a toast.
 */
package com.ralnotor.mgndlgnh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.VelvaTraManager;
import com.ralnotor.ui.Callback;

import java.io.IOException;
import java.io.InputStream;

public class CommonDialog2_2 extends Dialog {

    /**
     * Every text constant in the class is a slice of this table, read by decode with a start index
     * that is included and an end index that is not, so inserting or removing entries shifts every
     * slice that follows.
     */
    private static short[] encodedText = {-25864, -30970, 21131, 22769, 28146, 15607, 31189, 28362, 27632, 24156, 24498, -30893,
            15606, 22641, 15607, -26003, 30012, 27074, 30635, 15606, 27299, 26260, 6883, 6888, 6890, 6905, 6884, 6907,
            6888, 6866, 6910, 6889, 6886, 5196, 5203, 5199, 5205, 5192, 5205, 5194, 5209, 5219, 5199, 5208, 5207, 4549,
            4568, 4549, 4573, 4564, 4590, 4546, 4565, 4570, 7998, 7990, 7968, 7968, 7986, 7988, 7990, 7948, 7968, 7991,
            7992, 6951, 6947, 6959, 6953, 6955, 6929, 6973, 6954, 6949, 873, 869, 870, 895, 871, 868, 853, 870, 867,
            868, 879, 853, 889, 878, 865, 1578, 1580, 1593, 1582, 1582, 1556, 1599, 1582, 1587, 1599, 12008, 12024,
            12009, 12020, 12023, 12023, 11983, 12030, 12003, 12015, 11981, 12018, 12030, 12012, 11972, 12008, 12031,
            12016, 5656, 5662, 5643, 5660, 5660, 5670, 5690, 5649, 5660, 5658, 5650, 5691, 5654, 5633, 7837, 7825, 7824,
            7832, 7831, 7833, 7888, 7818, 7814, 7818, 351, 372, 377, 383, 375, 323, 349, 379, 366, 377, 377, 769, 846,
            841, 847, 852, 851, 858, 771, 11239, 11252, 11176, 11183, 11177, 11186, 11189, 11196, 11237, 8148, 16515,
            16517, 16528, 16519, 16519, 16588, 16530, 16524, 16517, 31282, 31271, -11516, 4862, 23400, 23415, 23415,
            23400, 9774, 14881, 12532, 10997, 8182, 25239, -15347, 11100, 14242, 10699, 25238, 31723, 16073, 10710,
            11500, 6464, 6318, -16305, 31722, -19434, -19451, -19451, -19451, -19451, -19341, -19341, -8159, -8141,
            -8141, -8155, -8140, -8141, -8081, -5380, -5391, -5399, -5377, -5403, -5404, -5425, -5383, -5378, -5386,
            -5380, -5391, -5404, -5387, -5406, 29111, 29088, 29110, 29162, 29097, 29092, 29116, 29098, 29104, 29105,
            29162, 29094, 29098, 29096, 29096, 29098, 29099, 29082, 29089, 29100, 29092, 29097, 29098, 29090, 29082,
            29097, 29092, 29116, 29098, 29104, 29105, 29082, 29110, 29089, 29102, 29082, 29175, 29163, 29117, 29096,
            29097};

    /**
     * Appended to the toast shown when the positive button is pressed without agreement;
     * setDialogGameType replaces this default.
     */
    String gametype =decode(20, 22, 1179);
    /**
     * Receives the two button presses; onPositiveClick fires only once the agreement checkbox is
     * ticked.
     */
    public interface OnClickBottomListener {

        void onPositiveClick();

        void onNegtiveClick();

    }

    private String message;
    /**
     * Label text for the agreement line; refreshView also looks up two clickable phrases inside
     * the label, so both phrases have to occur in this text.
     */
    private String agreeTextContent=decode(0, 20, 3325);
    private String title;
    private String positive;
    private String negtive;
    /**
     * Pixel sizes captured once in the constructor; comparing them decides between the landscape
     * and portrait sizing in onCreate and initView.
     */
    private int  screenWidth;
    private int  screenHeight;
    /**
     * -1 means no image, and refreshView then hides imageIv.
     */
    private int imageResId = -1;
    private boolean isSingle = false;
    private View columnLineView;
    public OnClickBottomListener onClickBottomListener;
    private Button negtiveBn;
    private Button positiveBn;
    private TextView titleTv;
    private TextView agreeText;
    private TextView messageTv;
    private ImageView imageIv;

	private CheckBox chkagree;
    /**
     * Must be an Activity, since the constructor casts it to read the display size.
     */
    private Context actContext;

    View lay;
    /**
     * Opens a compiled XML layout at a fixed asset prefix followed by layname and inflates it with
     * no parent; the parser is closed in every case, and any exception is printed and yields null.
     */
    public View getAssetsLayout(String layname){
        AssetManager am = this.actContext.getResources().getAssets();
        XmlResourceParser xmlParser = null;
        View mainViewLayout = null;
        try {
            xmlParser = am.openXmlResourceParser(decode(213, 220, -8128)+layname);
            LayoutInflater inflater = (LayoutInflater)
                    this.actContext.getSystemService(decode(220, 235, -5488));
            mainViewLayout = inflater.inflate(xmlParser, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xmlParser != null) {
                xmlParser.close();
            }
        }
        return mainViewLayout;
    }

    /**
     * findViewWithTag compares tags with equals, searches the whole subtree and returns the first
     * match, or null when none matches.
     */
    public View getViewByTag(View viewGroup,Object btag) {
        return viewGroup.findViewWithTag(btag);
    }

    /**
     * getIdentifier returns 0 when the package has no resource with that name and type.
     */
    public static int getResId(Context context, String variableName, String resourceName) {
        return context.getResources().getIdentifier(variableName, resourceName, context.getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lay=getAssetsLayout(decode(235, 276, 29125));
        // Android requires window features to be requested before setContentView adds content, so
        // this call has to stay ahead of the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(lay);
        FrameLayout.LayoutParams vlp;
        // Landscape width is height times 5/4, so 1920x1080 gives 1350 pixels; portrait uses the
        // full screen width, and height always wraps content.
        if(screenWidth>screenHeight) {
           vlp = new FrameLayout.LayoutParams(screenHeight * 5 / 4, FrameLayout.LayoutParams.WRAP_CONTENT);
        }else{
            vlp = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT); }

        vlp.gravity = Gravity.CENTER;
        lay.setLayoutParams(vlp);
        // Together with setCancelable(false) below, neither an outside touch nor the back key
        // closes the dialog, so it leaves only through the listener.
        setCanceledOnTouchOutside(false);
        // initView must run first, because refreshView and initEvent dereference the widgets it
        // looks up.
        initView();
        refreshView();
        initEvent();

        this.setCancelable(false);
    }

    /**
     * gametype is read only when the toast is built, so this can be called at any time before the
     * press.
     */
    public void setDialogGameType(String gtype){
        gametype=gtype;
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            private final short[] toastChars = {-4247, 6337, 1600, -8897, 8136, -9267, -4402, -4724, 3900, 26, -8540};

            @Override
            public void onClick(View v) {
                // With no listener set, neither button does anything, not even showing the toast.
                if (onClickBottomListener != null) {
					// initView ticks and hides the checkbox when the asset setting matches, and
					// then every press goes straight to onPositiveClick.
					if(chkagree.isChecked()) {
						onClickBottomListener.onPositiveClick();
					}else{
                        Toast.makeText(actContext,decodeToast(0, 11, -28735)+gametype,Toast.LENGTH_LONG).show();
                    }
                }
            }

            // Decodes a slice of the XOR-encoded toast text.
            private String decodeToast(int start, int end, int key) {
                // Same scheme as decode, but over this listener's own table.
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (toastChars[start + i] ^ key);
                }
                return new String(chars);
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    /**
     * Copies the stored fields onto the widgets; it runs from onCreate and again on every show. An
     * empty title hides its view, while an empty message or agreement text leaves the layout's own
     * text in place.
     */
    private void refreshView() {
		if (!TextUtils.isEmpty(title)) {
		    titleTv.setText(title);
		    titleTv.setVisibility(View.VISIBLE);
		} else {
		    titleTv.setVisibility(View.GONE);
		}
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
        if (!TextUtils.isEmpty(agreeTextContent)) {
            agreeText.setText(agreeTextContent);
        }
        // With no positive label, the button gets a bitmap background from assets instead; if that
        // asset fails to load, the bitmap is null.
        if (!TextUtils.isEmpty(positive)) {
			positiveBn.setText(positive);
        }else{
            Bitmap bac=getImageFromAssetsFile(actContext,decode(170, 179, 16610));
			positiveBn.setBackground(new BitmapDrawable(bac));
		}
        if (!TextUtils.isEmpty(negtive)) {
            negtiveBn.setText(negtive);
        }else{
            // The default negative label depends on the prefix of umChannel on the VelvaTraManager
            // instance, with two matched prefixes and a fallback label.
            if(VelvaTraManager.getInstance().umChannel.startsWith(decode(179, 181, 31338))){
                negtiveBn.setText(decode(181, 183, 17156));
            }else if(VelvaTraManager.getInstance().umChannel.startsWith(decode(183, 187, 23335))){
                negtiveBn.setText(decode(187, 189, 17660));
            }else{
                negtiveBn.setText(decode(189, 192, 32505));
            }
        }
        if (imageResId != -1) {
            imageIv.setImageResource(imageResId);
            imageIv.setVisibility(View.VISIBLE);
        }else {
            imageIv.setVisibility(View.GONE);
        }
        // Single mode hides the negative button, leaving only the positive one.
        if (isSingle) {
            negtiveBn.setVisibility(View.GONE);
        }else {
            negtiveBn.setVisibility(View.VISIBLE);
        }
		// Both clickable ranges go onto this one builder, and each addTextClick sets it on the
		// label, so the label ends with both spans; a fresh builder on every refresh replaces
		// earlier spans rather than stacking them.
		SpannableStringBuilder style=new SpannableStringBuilder();
        style.append(agreeTextContent);
		Callback callback=new Callback() {
            @Override
            public void doCallBack() {
                VelvaTraManager.getInstance().showPrivacyPolicy(actContext);
            }
        };
		addTextClick(style,decode(192, 198, 21149),callback);
        Callback callback2=new Callback() {
            @Override
            public void doCallBack() {
                VelvaTraManager.getInstance().showUserAgreement(actContext);
            }
        };
        addTextClick(style,decode(198, 206, 19425),callback2);

    }
    /**
     * The phrase is searched in the label's current text, not in style, so the two must hold the
     * same string; if ctext is absent, indexOf gives -1 and setSpan rejects the negative start.
     */
    public void addTextClick(SpannableStringBuilder style,String ctext,final Callback callback){
        System.out.println(agreeText.getText().toString());
        int start = agreeText.getText().toString().indexOf(ctext);
        int end = start + ctext.length();
        ClickableSpan clickableSpan = new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                callback.doCallBack();
            }
        };
        // The clickable span and the colour span cover the same start..end range, so the linked
        // phrase is both tappable and tinted.
        style.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.setText(style);
        // parseColor throws IllegalArgumentException if the decoded string is not a colour it
        // recognises.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(decode(206, 213, -19403)));
        style.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan; without it the
        // phrase would not respond.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setText(style);
    }

    /**
     * On the first show, super.show runs onCreate, which already refreshes, so refreshView runs
     * twice; on later shows it applies any setter changes made since.
     */
    @Override
    public void  show(){
		super.show();
		refreshView();
	}

    /**
     * Looks up every widget by a decoded tag, and a missing tag leaves that field null. It then
     * reads a value from an asset file through VelvaTraManager: when it equals a one-character
     * constant, the checkbox is pre-ticked and hidden so the positive button works at once;
     * otherwise it is unticked and shown.
     */
    private void initView() {

        negtiveBn = (Button) getViewByTag(lay, decode(22, 33, 6797));
        positiveBn = (Button) getViewByTag(lay, decode(33, 45, 5180));
        titleTv = (TextView) getViewByTag(lay, decode(45, 54, 4529));
        messageTv = (TextView) getViewByTag(lay, decode(54, 65, 8019));
        imageIv = (ImageView) getViewByTag(lay, decode(65, 74, 6990));
		columnLineView = getViewByTag(lay, decode(74, 89, 778));
		agreeText = (TextView) getViewByTag(lay, decode(89, 99, 1611));
        FrameLayout scrollTextView=(FrameLayout)getViewByTag(lay,decode(99, 117, 11931));
		chkagree = (CheckBox)getViewByTag(lay,decode(117, 131, 5753));
		String agreeFile=VelvaTraManager.getInstance().getAssetFile(actContext,decode(131, 141, 7934));
        String strValue=VelvaTraManager.getInstance().getStr(agreeFile,decode(141, 152, 284),decode(152, 160, 829),decode(160, 169, 11227));
		if(decode(169, 170, 8164).equals(strValue)){
			chkagree.setChecked(true);
			chkagree.setVisibility(View.GONE);
		}else{
			chkagree.setChecked(false);
			chkagree.setVisibility(View.VISIBLE);
		}
        // The text frame is height*9/8 by height/5 in landscape, so 1920x1080 gives 1215x216; in
        // portrait it is width*4/5 by height/3, so 1080x1920 gives 864x640.
        FrameLayout.LayoutParams vlp2;
        if(screenWidth>screenHeight) {
            vlp2 = new FrameLayout.LayoutParams(screenHeight * 9 / 8, screenHeight * 1 / 5);
        }else {
            vlp2 = new FrameLayout.LayoutParams(screenWidth * 4 / 5, screenHeight * 1 / 3);
        }
        vlp2.gravity =Gravity.CENTER;
        scrollTextView.setLayoutParams(vlp2);

    }

    /**
     * Returns null when the asset cannot be opened, since the IOException is caught and printed,
     * and also when BitmapFactory cannot decode the stream.
     */
    public Bitmap getImageFromAssetsFile(Context ctxt,String filename){
        Bitmap image = null;
        AssetManager am = ctxt.getResources().getAssets();
        InputStream is = null;

        try {
            is = am.open(filename);
            image = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;

    }

    /**
     * Casting context to Activity throws ClassCastException for any other context; the size is the
     * default display's pixel size at construction, so a later rotation is not reflected.
     */
    public CommonDialog2_2(Context context) {
        super(context);
        actContext=context;
        screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Each setter returns this for chaining; the values reach the widgets only when refreshView
     * runs, which happens on show.
     */
    public CommonDialog2_2 setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public CommonDialog2_2 setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public CommonDialog2_2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public CommonDialog2_2 setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public CommonDialog2_2 setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public CommonDialog2_2 setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public CommonDialog2_2 setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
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
