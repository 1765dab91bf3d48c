/*
 * Runs the launch sequence of the app: it requests the app's runtime permissions, may show a
 * privacy-consent dialog first, then hands control to an SDK login and the splash activity.
 * onCreate builds permissionMap from the manifest, optionally shows a full-screen image for three
 * seconds, and then calls startPermissionFlow on API 23 and later or next on older systems. Dialog
 * choices, skip switches and dialog text are read from an asset file with getStr, and a few
 * results are kept in SPUtil preferences. Every path ends in next, which logs in and then calls
 * startSplash. startSplash passes the SDK's config string to clearDataIfConfigured before it opens
 * GameSplashActivity and finishes.
 */
package com.ralnotor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralnotor.mgndlgnh.ChSdkManager;
import com.ralnotor.mgndlgnh.CommonDialog2;
import com.ralnotor.mgndlgnh.CommonDialog2_1;
import com.ralnotor.mgndlgnh.CommonDialog2_2;
import com.ralnotor.mgndlgnh.LoginCallback;
import com.ralnotor.skl.GameSplashActivity;
import com.ralnotor.tm.TakeValueListener;
import com.ralnotor.tzvbs.TakeValueManager;
import com.gameapp.util.HWCData;
import com.ralnotor.util.SPUtil;
import com.ralnotor.util.AppManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestPermActivity extends Activity {
/**
 * Substrings matched against the manifest's requested permissions in addPermission. A permission
 * is tracked when its full name contains any of these 24 entries, so one entry can match several
 * permission names.
 */
String[] requirePermission={
		 decode(0, 13, 7271),
		decode(13, 27, 7941),
		decode(27, 33, 3242),
		decode(33, 46, 6460),
		decode(46, 60, 4002),
		decode(60, 72, 8),
		decode(72, 92, 9184),
		decode(92, 114, 3518),
		decode(114, 126, 7393),
		decode(126, 142, 393),
		decode(142, 152, 6267),
		decode(152, 165, 3379),
		decode(165, 179, 4114),
		decode(179, 192, 1569),
		decode(192, 199, 582),
		decode(199, 221, 8374),
		decode(221, 233, 1321),
		decode(233, 241, 8231),
		decode(241, 252, 1411),
		decode(252, 260, 3330),
		decode(260, 276, 3209),
		decode(276, 287, 2181),
		decode(287, 308, 4114),
		decode(308, 330, 8806)


};
/**
 * Only showPrivacyDialog1 uses this dialog. It is dismissed and rebuilt each time that method
 * runs, so at most one instance is open.
 */
CommonDialog2 dialog;
Bitmap logo;
Bitmap logo1;
int width,height;

/**
 * Maps each tracked permission name to itself, so it works as a set: a name matched by several
 * requirePermission entries is stored once. addPermission must fill it before any method builds
 * lackedPermission from its keys.
 */
private Map<String,String> permissionMap;
/**
 * This is static so that checkPermisssion can re-request from another activity. It stays null
 * until showPrivacyDialogIfNeeded or checkAndRequestPermission rebuilds it.
 */
static List<String> lackedPermission;
Context context;
/**
 * Maps a label to a description line for the permission groups addPermission recognises. Several
 * permissions that share a label leave one entry, and showPrivacyDialog2 and showPrivacyDialog3
 * list these entries in the dialog text.
 */
private Map<String,String> perssionDesc=new HashMap<String, String>();
/**
 * Despite the name, showPrivacyDialogIfNeeded sets this to true when no tracked permission is
 * missing and to false when at least one is missing.
 */
public boolean notAllPerm=true;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// context is this activity. It is kept in a field because anonymous listeners and the dialogs
	// use it later.
	context=this;
	AppManager.getInstance().addActivity(this);
	permissionMap=new HashMap<String, String>();
	
	// This must run before startPermissionFlow, because every later permission check walks
	// permissionMap's keys.
	addPermission();
	
	// A value of 0 skips the splash image and starts the permission flow at once. Any other value
	// shows the image and waits three seconds.
	int hasLogoAct=0;
	try {
		ApplicationInfo ai=getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		// Bundle.getInt returns 0 for a missing key, so leaving this meta-data out (or all of the
		// application's meta-data) skips the splash image.
		hasLogoAct=ai.metaData==null?0:ai.metaData.getInt( decode(1372, 1376, 31126));
	} catch (PackageManager.NameNotFoundException e1) {
		e1.printStackTrace();
	}
	// The same key is used to read this activity's own meta-data and to store the result in
	// preferences, so other code can read the class name back. The value stored is null when the
	// meta-data is absent.
	String s= decode(1376, 1393, 31486);
	String loginActCla=getMetaDataStringFromActivity(s, null);
	System.out.println(decode(1393, 1411, 28876)+loginActCla);
	SPUtil.putValue(RequestPermActivity.this, s, loginActCla);
	// The screen size is read here so imgMatix can stretch the splash image to fill the display.
	width=getWindowManager().getDefaultDisplay().getWidth();
	height=getWindowManager().getDefaultDisplay().getHeight();
	// Runtime permissions exist only from API 23, so older systems go straight to next.
	if(hasLogoAct==0){
		if(Build.VERSION.SDK_INT>=23){
			System.out.println( decode(1411, 1446, 32021));
			startPermissionFlow();

		}else{
			next();

		}
		return;
	}

	// Portrait screens (width smaller than height) get one asset image and landscape or square
	// screens get the other.
	if(width<height){
		logo=getImageFromAssetsFile(RequestPermActivity.this, decode(1446, 1458, 29719));
	}else{
		logo=getImageFromAssetsFile(RequestPermActivity.this, decode(1458, 1471, 25224));
	}
	// If the asset is missing, imgMatix returns null and building the drawable or setting it as
	// content view may throw. That failure is caught here, a toast is shown, and the delayed flow
	// below still runs.
	try {
		logo=imgMatix(logo, width, height);
		ImageView v=new ImageView(this);
		v.setBackground(new BitmapDrawable(logo));

		this.setContentView(v);
	} catch (Exception e) {
		// The toast only reports the problem. The activity stays on its default empty content
		// until the delayed task runs.
		Toast.makeText(context, decode(1471, 1529, 32566),Toast.LENGTH_LONG).show();
	}


	System.out.println( decode(1529, 1566, 29158));
	// The delay keeps the splash image on screen for 3000 ms before the same version check as
	// above chooses startPermissionFlow or next.
	new Handler().postDelayed(new Runnable() {  
		// Inside this Runnable, decode resolves to the Runnable's own method, so the index ranges
		// below refer to this local table and not to the class-wide one.
		private final short[] decodeTable = {-17714, -17714, -17714, -17714, -17714, -17714, -17714, -17776, -17765, -17770,
				-17776, -17768, -17742, -17763, -17769, -17759, -17770, -17790, -17786, -17770, -17792, -17785,
				-17757, -17770, -17791, -17762, -17766, -17792, -17792, -17766, -17764, -17763, -17714, -17714,
				-17714, -26571, -26571, -26571, -26571, -26571, -26571, -26571, -26527, -26522, -26501, -26515,
				-26522, -26500, -26584, -26519, -26517, -26500, -26571, -26571, -26571, -26571};

		// Runs on the main thread because the Handler was created there, so it can start the
		// permission request and change the UI directly.
		public void run() {
			if(Build.VERSION.SDK_INT>=23){
				System.out.println( decode(0, 35, -17677));
				startPermissionFlow();

			}else{
				System.out.println( decode(35, 56, -26616));
				next();

			}



		}  

		// XOR-decodes a slice of this listener's string table
		private String decode(int start, int end, int key) {
			char[] chars = new char[end - start];
			for (int i = 0; i < end - start; i++) {
				chars[i] = (char) (decodeTable[start + i] ^ key);
			}
			return new String(chars);
		}
	}, 3000);

}



/**
 * Returns the app's label text, or null if anything fails. A label given as a literal string
 * instead of a resource has labelRes 0, and getString then throws, which also ends in null.
 */
public static String getAppName(Context pContext) {  

	String mAppName="";
	// Locks on the class object, so concurrent calls from different threads run this lookup one at
	// a time.
	synchronized(RequestPermActivity.class) {
		try {
			PackageManager packageManager = pContext.getPackageManager();
			PackageInfo packageInfo;

			packageInfo = packageManager.getPackageInfo(
					pContext.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			mAppName=pContext.getResources().getString(labelRes);


		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}



	return mAppName;
}
/**
 * Chooses between the privacy-dialog path and a direct permission check. It is reached only on API
 * 23 and later from onCreate.
 */
public void startPermissionFlow() {

	// Only language type 1 uses the privacy dialog. Every other type goes straight to the
	// permission check.
	if(VelvaTraManager.getInstance().getLanguageType()==1){
		int npeg=SPUtil.getValue(RequestPermActivity.this, decode(1286, 1306, 6456), 0) ;
		// The stored count defaults to 0. Once it reaches 1 or more, the dialog and the permission
		// request are both skipped and login starts directly.
		if(npeg>=1){
			System.out.println( decode(1306, 1317, 1979));
			next();
		}else{
			System.out.println( decode(1317, 1321, 1909));
			showPrivacyDialogIfNeeded(context);
		}
	}else{
		checkAndRequestPermission();
	}
}

/**
 * Reads a whole asset as one string. The file name and the charset name come from decode.
 */
public static String getAssetFile(Context mContext,String fname) {
	StringBuffer sb=new StringBuffer();
	try {
		InputStream is = mContext.getResources().getAssets().open(fname);
		try {
		InputStreamReader isReader = new InputStreamReader(is, decode(1321, 1326, -9470));
		BufferedReader bReader = new BufferedReader(isReader);
		String mimeTypeLine = "";
		// readLine removes line breaks, so the lines are joined with nothing between them. A
		// marker split across two lines still matches in getStr as one run of text.
		while ((mimeTypeLine = bReader.readLine()) != null) {
			sb.append(mimeTypeLine);
		}
		return sb.toString();
		} finally {
			is.close();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	// A missing asset or any read error ends here with null. Callers pass that null to getStr,
	// which then also returns null.
	return null;
}


/**
 * Looks up a resource id by name and type in this app's package. The framework returns 0 when no
 * such resource exists.
 */
public int getResId(Context actContext, String variableName, String resourcename) {
	return actContext.getResources().getIdentifier(variableName,
			resourcename, actContext.getPackageName());
}
/**
 * The two dialogs behind showPrivacyDialog2 and showPrivacyDialog3. Each is replaced in the same
 * way as dialog.
 */
CommonDialog2_1 dialog1;
CommonDialog2_2 dialog2;
public void addyiszdialog(){
}
/**
 * Decides whether a privacy dialog is needed and, if so, shows one of three variants after 500 ms.
 * Otherwise it goes straight to checkAndRequestPermission. It reads the same asset file as the
 * other dialog methods.
 */
public void showPrivacyDialogIfNeeded(final Context context){
	// getStr is called before the null check below. That works because getStr returns null when
	// the text is null.
	final String gaf= getAssetFile(context, decode(1635, 1645, -31571));
	String hasyixy= getStr(gaf, decode(1645, 1657, -16809),decode(1657, 1665, -25166),decode(1665, 1674, -26365));
	// Without the config asset, no dialog is shown and the flow continues with the normal
	// permission check.
	if(gaf==null){
		System.out.println( decode(1674, 1694, -18022));
		checkAndRequestPermission();
		return;
	}
	// A config value equal to this one-character string turns the dialog off completely.
	if(decode(1694, 1695, -27727).equals(hasyixy)){

		checkAndRequestPermission();
		return;
	}
	
	// Rebuilt from scratch on each call, so permissions granted since the last check drop out of
	// the static list that checkPermisssion and onResume reuse.
	lackedPermission=new ArrayList<String>();
	for(String permission:permissionMap.keySet()){
		//判断是否缺少权限
		if(checkSelfPermission(permission)!=PackageManager.PERMISSION_GRANTED){
			lackedPermission.add(permission);
		}
	}
	if(lackedPermission.size()==0){
		System.out.println( decode(1695, 1701, -30749)+VelvaTraManager.getInstance().sdktypeName);
		notAllPerm=true;

	}else{
		notAllPerm=false;



	}
	// This flag is read as false when it has never been stored.
	boolean yixyb=SPUtil.getValue(context, decode(1701, 1705, -25793), false);

	// The dialog is skipped only when the flag is set and nothing is missing. If any permission is
	// still missing, the dialog is shown again even after it was accepted.
	if(yixyb&&notAllPerm){
		checkAndRequestPermission();
		return;
	}
	// The 500 ms delay posts the dialog after the current UI work. Width and height are read again
	// inside the task because the display may have rotated since onCreate.
	new Handler().postDelayed(new Runnable() {  
		// As in onCreate's Runnable, decode here uses this task's own table, so the ranges below
		// index this array.
		private final short[] decodeTable = {-21063, -21079, -21074, -21069, -21079, -21068, -21063, -21072, -21083, -17258,
				-17191, -17186, -17192, -17213, -17212, -17203, -17260, -23025, -23012, -22976, -22969, -22975,
				-22950, -22947, -22956, -23027};

		public void run() {



			width=getWindowManager().getDefaultDisplay().getWidth();
			height=getWindowManager().getDefaultDisplay().getHeight();


			// Picks the dialog variant from the config. A missing value shows no dialog and leaves
			// the activity waiting.
			String yinsitypeStr=getStr(gaf, decode(0, 9, -21024),decode(9, 17, -17238),decode(17, 26, -22989));
			if(yinsitypeStr==null){
				return;
			}
			// The values 1, 2 and 3 select a dialog. Any other number shows nothing.
			int yinsitype=Integer.valueOf(yinsitypeStr);
			if(yinsitype==1){
				showPrivacyDialog1();
			}else if(yinsitype==2){
				showPrivacyDialog2();
			}else if(yinsitype==3){
				showPrivacyDialog3();
			}

		}  

		// XOR-decodes a slice of this listener's string table
		private String decode(int start, int end, int key) {
			char[] chars = new char[end - start];
			for (int i = 0; i < end - start; i++) {
				chars[i] = (char) (decodeTable[start + i] ^ key);
			}
			return new String(chars);
		}
	}, 500);



}
/**
 * Shows the short consent dialog. Its message combines the app name and the SDK type name twice,
 * and the game type for its style comes from the config asset.
 */
private void showPrivacyDialog1(){
	String  ysxy=decode(495, 500, 7431)
		+ getAppName(RequestPermActivity.this)
		+  decode(500, 525, 11039)
		+VelvaTraManager.getInstance().sdktypeName
		+ decode(525, 602, 10655)
		+ VelvaTraManager.getInstance().sdktypeName
		+ decode(602, 603, 13180);


	// Dismisses an older instance before a new one is created, so a repeated call never stacks two
	// dialogs.
	if(dialog!=null){
		dialog.dismiss();
		dialog=null; //dialog不为null说明这个对话框已经被创建
	}
	dialog=new CommonDialog2(context);
	String gaf= getAssetFile(context, decode(603, 613, 8842));
	String dgt= getStr(gaf, decode(613, 621, 15923),decode(621, 629, 12549),decode(629, 638, 16303));
	dialog.setDialogGameType(dgt);
	dialog.setTitle(decode(638, 642, 14017))
	.setMessage(ysxy)
	.setSingle(false).setOnClickBottomListener(new CommonDialog2.OnClickBottomListener() {
		// decode in this listener indexes its own table. The ranges cover a log prefix, a channel
		// prefix, a toast text and the preference key.
		private final short[] decodeTable = {-3728, -3718, -3725, -3734, -3784, -3789, -11954, -11941, -27486, 25354, 32139,
				25103, 32753, -21892, -24570, -27387, -24572, -27065, -22555, -17681, -17547, -32478, -27866, 30498,
				30504, 30499, 30498};

		@Override
		public void onPositiveClick() {
			// Accepting dismisses the dialog, stores a true flag in preferences and only then
			// checks permissions, so the flag is saved even if the permission request fails.
			dialog.dismiss();
			SPUtil.putValue(RequestPermActivity.this, decode(23, 27, 30555), true);
			checkAndRequestPermission();

		}

		@Override
		public void onNegtiveClick() {
			System.out.println( decode(0, 6, -3831)+VelvaTraManager.getInstance().umChannel);
			// Declining finishes the activity only for channels with this two-character prefix.
			// Other channels just get a toast and the activity stays open.
			if(VelvaTraManager.getInstance().umChannel.startsWith( decode(6, 8, -12010))){
				finish();
			}else{
				Toast.makeText(context, decode(8, 23, -3062)+VelvaTraManager.getInstance().sdktypeName,Toast.LENGTH_LONG).show();
			}
		}

		// XOR-decodes a slice of this listener's string table
		private String decode(int start, int end, int key) {
			char[] chars = new char[end - start];
			for (int i = 0; i < end - start; i++) {
				chars[i] = (char) (decodeTable[start + i] ^ key);
			}
			return new String(chars);
		}
	}).show();			
}
/**
 * Builds a longer consent text. Each perssionDesc entry is wrapped in decoded pieces and added to
 * pdks, and pdks sits between fixed text and repeated SDK type names. Accept and decline behave as
 * in showPrivacyDialog1.
 */
private void showPrivacyDialog2(){
	String pdks="";

	// HashMap iteration order is not fixed, so the listed entries may appear in any order in the
	// message.
	for(String key:perssionDesc.keySet()){
		String ck= decode(642, 643, 8654)+key+ decode(643, 645, 6845)+perssionDesc.get(key)+ decode(645, 646, 11064);
		pdks+=ck;
	}
	String  ysxy=decode(646, 652, 11294)
	+ getAppName(RequestPermActivity.this)
	+  decode(652, 708, 9748)
	+VelvaTraManager.getInstance().sdktypeName
	+ decode(708, 730, 13675)
	+ VelvaTraManager.getInstance().sdktypeName
	+ decode(730, 744, 12187)+pdks
			+ decode(744, 791, 16347)
	+ VelvaTraManager.getInstance().sdktypeName
	+ decode(791, 799, 13665)
	+ VelvaTraManager.getInstance().sdktypeName
	+ decode(799, 803, 12017)+VelvaTraManager.getInstance().sdktypeName+ decode(803, 826, 14479)+VelvaTraManager.getInstance().sdktypeName+ decode(826, 830, 13841);


	// Only dialog1 is replaced here. The other two dialog fields are left alone.
	if(dialog1!=null){
		dialog1.dismiss();
		dialog1=null; //dialog不为null说明这个对话框已经被创建
	}
	dialog1=new CommonDialog2_1(context);
	String gaf= getAssetFile(context, decode(830, 840, 8513));
	String dgt= getStr(gaf, decode(840, 848, 16334),decode(848, 856, 8424),decode(856, 865, 11664));
	dialog1.setDialogGameType(dgt);
	dialog1.setTitle(decode(865, 873, 16082))
	.setMessage(ysxy)
	.setSingle(false).setOnClickBottomListener(new CommonDialog2_1.OnClickBottomListener() {
		// decode in this listener reads this table. It has the same layout as the listener in
		// showPrivacyDialog1, but the values and keys differ.
		private final short[] decodeTable = {-541, -535, -544, -519, -600, -608, -7048, -7059, -30100, 32196, 25413, 31937,
				24895, -19278, -16696, -29749, -16694, -30583, -18133, -23519, -23109, -24596, -29208, 20650, 20640,
				20651, 20650};

		@Override
		public void onPositiveClick() {
			dialog1.dismiss();
			SPUtil.putValue(RequestPermActivity.this, decode(23, 27, 20691), true);
			checkAndRequestPermission();

		}

		@Override
		public void onNegtiveClick() {
			System.out.println( decode(0, 6, -614)+VelvaTraManager.getInstance().umChannel);
			if(VelvaTraManager.getInstance().umChannel.startsWith( decode(6, 8, -7136))){
				finish();
			}else{
				Toast.makeText(context, decode(8, 23, -5436)+VelvaTraManager.getInstance().sdktypeName,Toast.LENGTH_LONG).show();
			}
		}

		// XOR-decodes a slice of this listener's string table
		private String decode(int start, int end, int key) {
			char[] chars = new char[end - start];
			for (int i = 0; i < end - start; i++) {
				chars[i] = (char) (decodeTable[start + i] ^ key);
			}
			return new String(chars);
		}
	}).show();			
}
/**
 * A third layout: entries are written as label, separator, description and terminator, and the
 * whole list is added after the main text. It uses dialog2 and the same accept and decline rules
 * as the other variants.
 */
private void showPrivacyDialog3(){
	String pdks="";

	for(String key:perssionDesc.keySet()){
		// For example, one entry with label L and description D becomes L plus a one-character
		// separator, D, and a one-character end mark.
		String ck=key+ decode(873, 874, 8240)+perssionDesc.get(key)+ decode(874, 875, 12256);
		pdks+=ck;
	}
	String  ysxy=decode(875, 881, 10056)
	+ getAppName(RequestPermActivity.this)
	+  decode(881, 966, 16258)
	+VelvaTraManager.getInstance().sdktypeName
	+ decode(966, 1031, 7046)+pdks;


	// dialog2 is handled on its own, in the same way dialog and dialog1 are handled in the other
	// variants.
	if(dialog2!=null){
		dialog2.dismiss();
		dialog2=null; //dialog不为null说明这个对话框已经被创建
	}
	dialog2=new CommonDialog2_2(context);
	String gaf= getAssetFile(context, decode(1031, 1041, 15646));
	String dgt= getStr(gaf, decode(1041, 1049, 7444),decode(1049, 1057, 10874),decode(1057, 1066, 8452));
	dialog2.setDialogGameType(dgt);
	dialog2.setTitle(decode(1066, 1070, 6347))
	.setMessage(ysxy)
	.setSingle(false).setOnClickBottomListener(new CommonDialog2_2.OnClickBottomListener() {
		// This listener's decode works on this local table, which has the same index layout as the
		// other dialog listeners.
		private final short[] decodeTable = {-547, -553, -546, -569, -617, -610, -10878, -10857, -29274, 31246, 25743, 31499,
				26357, -19592, -18174, -29695, -18176, -28861, -16671, -23573, -23951, -26586, -30174, 31049, 31043,
				31048, 31049};

		@Override
		public void onPositiveClick() {
			dialog2.dismiss();
			SPUtil.putValue(RequestPermActivity.this, decode(23, 27, 31024), true);
			checkAndRequestPermission();

		}

		@Override
		public void onNegtiveClick() {
			System.out.println( decode(0, 6, -604)+VelvaTraManager.getInstance().umChannel);
			if(VelvaTraManager.getInstance().umChannel.startsWith( decode(6, 8, -10790))){
				finish();
			}else{
				Toast.makeText(context, decode(8, 23, -4850)+VelvaTraManager.getInstance().sdktypeName,Toast.LENGTH_LONG).show();
			}
		}

		// XOR-decodes a slice of this listener's string table
		private String decode(int start, int end, int key) {
			char[] chars = new char[end - start];
			for (int i = 0; i < end - start; i++) {
				chars[i] = (char) (decodeTable[start + i] ^ key);
			}
			return new String(chars);
		}
	}).show();			
}
/**
 * Clears the app's own data when the config string has the flag set to 1, at most once per 24
 * hours. The time of the last clear is kept under a preference key.
 */
public void clearDataIfConfigured(String fileContent){


	// The marker is two characters long, which is why the flag digit is read at index plus 2.
	int index= fileContent.indexOf( decode(1623, 1625, -27734));
	if(index==-1){
		return;
	}
	// For example, if the marker starts at index 10, the flag is the single character at index 12.
	int indexnext=index+2;
	String purData= fileContent.substring(indexnext,indexnext+1);
	// Only the one character after the marker is read, so a value like 12 is read as 1.
	int ppuData=Integer.valueOf(purData);
	if(ppuData==1){
		String s= decode(1625, 1635, -29962);
		// A stored time of 0 means no clear has happened yet, so the first launch with the flag
		// set clears at once.
		long recordTime=SPUtil.getLongValue(RequestPermActivity.this, s, 0);
		HWCData cd=new HWCData(RequestPermActivity.this);
		// For example, after a clear at time T, a launch at T plus 23 hours does nothing, while a
		// launch at T plus 25 hours clears again and stores the new time.
		if(recordTime==0){

			cd.clearAllDataOfApplication(null);
			SPUtil.putLongValue(RequestPermActivity.this, s, System.currentTimeMillis());
		}else{
			// clear again at most once a day
			if(System.currentTimeMillis()-recordTime>=86400000){
				cd.clearAllDataOfApplication(null);
				SPUtil.putLongValue(RequestPermActivity.this, s, System.currentTimeMillis());
			}
		}

	}


}
/**
 * Returns a string from this activity's manifest meta-data, or defValue when the bundle or the key
 * is absent.
 */
private String getMetaDataStringFromActivity(String key,String defValue){
	Bundle bundle=getActivityMetaDataBundle(getPackageManager(), getComponentName());
	if(bundle!=null&&bundle.containsKey(key)){
		return bundle.getString(key);
	}else{
		return defValue;
	}
}

/**
 * Returns null when the activity has no meta-data or when the lookup fails. That failure is
 * logged, not thrown.
 */
private Bundle getActivityMetaDataBundle(PackageManager packageManager,ComponentName component){
	Bundle bundle=null;
	ActivityInfo ai=null;
	try {
		ai=packageManager.getActivityInfo(component, PackageManager.GET_META_DATA);
		bundle=ai.metaData;
	} catch (PackageManager.NameNotFoundException e) {
		String message=e.getMessage();
		Log.e( decode(432, 449, 26415), message, e);
	}
	return bundle;
}

/**
 * Fills permissionMap with every requested permission that matches requirePermission. It also adds
 * description entries for three groups of permission names, which the privacy dialogs list. A name
 * lookup failure is logged, and both maps may stay partly or fully empty.
 */
public void addPermission(){
	
	try {
		PackageManager pm=getPackageManager();
		PackageInfo pi=pm.getPackageInfo( getPackageName(), 0);
		String pkgName=pi.packageName;
		PackageInfo pkgInfo=pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
		String sharedPkgList[]=pkgInfo.requestedPermissions;
		// requestedPermissions holds only what the manifest declares, so permissions not in the
		// manifest are never requested.
		for(int i=0;i<sharedPkgList.length;i++){
			String permName=sharedPkgList[i];
			for(int j=0;j<requirePermission.length;j++){
				// This is a substring test, so a requirePermission entry can match any permission
				// name that contains it.
				if(permName.contains(requirePermission[j])){
					permissionMap.put(permName, permName);
					// Two different permissions can produce the same label, which leaves one
					// description entry for both.
					if(permName.contains( decode(1070, 1091, -28255))||permName.contains( decode(1091, 1113, -25090))){
						perssionDesc.put( decode(1113, 1119, -24852), decode(1119, 1126, -30193)+VelvaTraManager.getInstance().sdktypeName+ decode(1126, 1128, -23677));
					}
					if(permName.contains( decode(1128, 1144, -28733))){
						perssionDesc.put( decode(1144, 1152, -22656), decode(1152, 1171, -25329));
					}
					if(permName.contains( decode(1171, 1191, -32546))||permName.contains( decode(1191, 1213, -25038))){
						perssionDesc.put( decode(1213, 1220, -24628), decode(1220, 1240, -23080));
					}
				}
			}
		}
		
		
		

	} catch (PackageManager.NameNotFoundException e) {
		Log.e( decode(1240, 1245, -25364), decode(1245, 1286, -22627));
	}

}
private void getPermisson(Context context){
	try {
		PackageManager pm=context.getPackageManager();
		PackageInfo pi=pm.getPackageInfo(context.getPackageName(), 0);
		String pkgName=pi.packageName;
		PackageInfo pkgInfo=pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
		String sharedPkgList[]=pkgInfo.requestedPermissions;
		for(int i=0;i<sharedPkgList.length;i++){
			String permName=sharedPkgList[i];
			PermissionInfo tmpPermInfo=pm.getPermissionInfo(permName, 0);
			pm.getPermissionGroupInfo(tmpPermInfo.group, 0);

		}

	} catch (PackageManager.NameNotFoundException e) {
		Log.e( decode(449, 454, -679), decode(454, 495, -7572));
	}

}
/**
 * Returns null when the asset cannot be opened. BitmapFactory also returns null for data it cannot
 * decode.
 */
public Bitmap getImageFromAssetsFile(Context context, String fileName)  
{  
	Bitmap image = null;  
	AssetManager am = context.getResources().getAssets();  
	try  
	{  
		InputStream is = am.open(fileName);  
		image = BitmapFactory.decodeStream(is);  
		is.close();  
	}  
	catch (IOException e)  
	{  
		e.printStackTrace();  
	}  

	return image;  
}
/**
 * Scales the bitmap to exactly width by height and ignores its aspect ratio. A null bitmap is
 * logged and returned as null.
 */
public Bitmap imgMatix(Bitmap bitmap, float width, float height) {
	if(bitmap==null){
		System.out.println(decode(1333, 1339, -22753));
		return null;
	}
	//图片的大小

	int wid = bitmap.getWidth();
	int hei = bitmap.getHeight();
	//计算缩放比例
	float scaleWidth = width / wid;
	float scaleHeight = height / hei;
	// 取得想要缩放的matrix参数
	Matrix matrix = new Matrix();
	// With filtering on (true), createBitmap smooths the resized pixels instead of taking the
	// nearest pixel.
	matrix.postScale(scaleWidth, scaleHeight);
	// 得到新的图片
	return Bitmap.createBitmap(bitmap, 0, 0, wid, hei, matrix, true);
}
/**
 * Requests every tracked permission not yet granted, with request code 1024, and shows a
 * full-screen image behind the system dialog. If none is missing, or the config turns the check
 * off, it calls next instead.
 */
private void checkAndRequestPermission()
{
	// A one-character separator used only in the size log lines below.
	String s= decode(330, 331, 5765);
	String gaf= getAssetFile(context, decode(331, 341, 8479));
	String rp= getStr(gaf, decode(341, 359, 3804),decode(359, 367, 8205),decode(367, 376, 409));
	// A config value equal to this one-character string skips the runtime request entirely.
	if( decode(376, 377, 2026).equals(rp)){
		next();
		return;}

	// This rebuilds the static list that checkPermisssion and onResume use to ask again later.
	lackedPermission=new ArrayList<String>();
	for(String permission:permissionMap.keySet()){
		//判断是否缺少权限
		if(checkSelfPermission(permission)!=PackageManager.PERMISSION_GRANTED){
			lackedPermission.add(permission);
		}
	}
	// Nothing is missing, for example when every permission was granted on an earlier launch, so
	// the flow goes straight to login.
	if(lackedPermission.size()==0){
		System.out.println( decode(377, 383, 669)+VelvaTraManager.getInstance().sdktypeName);
		next();
	}else{
		// The background image is set before the request so it shows behind the system dialog. If
		// the image fails, the exception is caught and the request still happens.
		logo1=getImageFromAssetsFile(RequestPermActivity.this, decode(383, 402, 7312));

		try {
			System.out.println( decode(402, 414, 4975)+width+s+ height);
			System.out.println( decode(414, 432, 1599)+logo1.getWidth()+s+logo1.getHeight());
			logo1=imgMatix(logo1, width, height);
			ImageView v=new ImageView(this);
			v.setBackground(new BitmapDrawable(logo1));
			this.setContentView(v);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The result arrives in onRequestPermissionsResult with code 1024.
		String[] requestPermissions=new String[lackedPermission.size()];
		lackedPermission.toArray(requestPermissions);
		requestPermissions(requestPermissions,1024);



	}
}
/**
 * The loaded config goes to clearDataIfConfigured before the splash activity starts. finish() keeps Back from
 * returning here.
 */
public void startSplash(){
	TakeValueManager.getInstance().init(this, new TakeValueListener(){
		@Override
		public void doCallBack(String pData) {
			// The config string from TakeValueManager is handled before the splash starts, so any
			// data clear happens before the next screen runs.
			clearDataIfConfigured(pData);
			try{
				Class<GameSplashActivity> intentClass = GameSplashActivity.class;
				Intent in = new Intent(RequestPermActivity.this,intentClass);
				startActivity(in);
				// finish after startActivity takes this activity off the back stack once the
				// splash is shown.
				finish();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	});

}
/**
 * Any Throwable from the SDK still leads to startSplash(), so the game starts even when login setup
 * fails.
 */
public void next(){
	String  nextStr= decode(1339, 1372, -29369);
	try {
		System.out.println(nextStr);
		System.out.println(nextStr);
		// The SDK's activity setup must run before login, which then needs this activity.
		VelvaTraManager.getInstance().requestActivityOncreate(RequestPermActivity.this);

		// startSplash runs only when the SDK calls back, so a login that never calls back leaves
		// the activity on its current screen.
		VelvaTraManager.getInstance().paysdk.login(RequestPermActivity.this, new LoginCallback() {
			@Override
			public void doCallBack() {
				startSplash();
			}
		});
	} catch (Throwable e) {
		e.printStackTrace();
		startSplash();
	}
}
/**
 * Returns false at the first denied result. An empty array returns true.
 */
private boolean hasAllPermissionsGranted(int[] grantResults){
	for(int grantResult:grantResults){
		if(grantResult== PackageManager.PERMISSION_DENIED){
			return false;
		}
	}
	return true;
}
/**
 * When set, onResume requests the missing permissions again once and then clears the flag.
 * lackedPermission must already be built at that point.
 */
boolean hashelp;
@Override
protected void onResume() {
	super.onResume();
	// Clearing the flag after the request stops every later onResume from asking again.
	if(hashelp){
		String[] requestPermissions=new String[lackedPermission.size()];
		lackedPermission.toArray(requestPermissions);
		if(Build.VERSION.SDK_INT>=23){
			requestPermissions(requestPermissions,1024);
		}
		hashelp=false;
	}
	try {
		// Lifecycle calls are passed on to the channel SDK. Any Throwable it throws is logged so
		// this activity keeps running.
		ChSdkManager.getInstance().onResume(this);
	} catch (Throwable e) {
		e.printStackTrace();
	}
}



@Override
protected void onPause() {
	super.onPause();
	try {
		ChSdkManager.getInstance().onPause(this);
	} catch (Throwable e) {
		e.printStackTrace();
	}
}

@Override
protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	// New intents and activity results are forwarded to the SDK manager so it can handle its own
	// flows.
	VelvaTraManager.getInstance().onNewIntentInvoked(intent);
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	VelvaTraManager.getInstance().onActivityResult(requestCode, resultCode, data);
}
/**
 * Lets another screen ask again for the permissions last found missing here. context must be an
 * Activity, and that Activity, not this one, receives the result with code 1024.
 */
public static void checkPermisssion(Context context){
	
	// Nothing happens if this activity has never built the list or if the list is empty.
	if(lackedPermission!=null&&lackedPermission.size()>0){
		String[] requestPermissions=new String[lackedPermission.size()];
		lackedPermission.toArray(requestPermissions);
		if(Build.VERSION.SDK_INT>=23){
			((Activity) context).requestPermissions(requestPermissions,1024);
		}
	}
}
@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
	// The codes, names and results are only logged. What happens next depends on the grant array
	// alone.
	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	System.out.println(decode(1566, 1578, 17066)+requestCode);
	for(int i=0;i<permissions.length;i++)
		System.out.println( decode(1578, 1590, 30601)+permissions[i]);
	for(int i=0;i<grantResults.length;i++)
		System.out.println( decode(1590, 1603, 29176)+grantResults[i]);
	// An empty grant array, as the system gives when a request is interrupted, is ignored, and the
	// activity stays where it is.
	if(grantResults.length>0){
	// When all permissions are granted the flow moves on to login. A denial also moves on to
	// login, but first counts the denial.
	if(requestCode==1024&&hasAllPermissionsGranted(grantResults)){

		next();
	}else {
		
			
			// The denial count is stored, so later launches can skip the privacy dialog once it is
			// 1 or more.
			String s= decode(1603, 1623, 17138);
			int npeg=SPUtil.getValue(RequestPermActivity.this, s, 0);
			SPUtil.putValue(RequestPermActivity.this, s, npeg+1);
			next();
	}
	}

}

/**
 * Returns the text between before and after, looking for before only after the first anchor and for after only after
 * that before. For example, "x=1;k:v;" with anchor "k", before ":" and after ";" gives "v", because the earlier
 * ";" is ignored. It returns null if any marker is missing or totalStr is null; the
 * NullPointerException is caught.
 */
public static String getStr(String totalStr,String anchor,String before,String after){
	String rpc="";
	String returncontent="";
	try {
		// The search for before begins at the first anchor, and the text before the anchor is
		// dropped.
		int n1=totalStr.indexOf(anchor);
		if(n1==-1){
			return null;
		}
		totalStr=totalStr.substring(n1, totalStr.length());
		int bfn=totalStr.indexOf(before);
		if(bfn==-1){
			return null;
		}
		// Skipping before.length() characters makes the value start right after the marker, so the
		// marker itself is never part of the result.
		String lasttotalStr=totalStr.substring(bfn+before.length(),totalStr.length());
		int afn=lasttotalStr.indexOf(after);
		if(afn==-1){
			return null;
		}
		rpc=lasttotalStr.substring(0,afn);
	} catch (Exception e) {
		System.out.println( decode(1326, 1333, 30727));
		e.printStackTrace();
		return null;
	}
	returncontent=rpc;

	return returncontent;

}
// XOR-encoded string table read by decode()
private static short[] decodeTable = {7221, 7202, 7206, 7203, 7224, 7204, 7206, 7211, 7202, 7209, 7203, 7206, 7221, 8018,
		8023, 8012, 8017, 8000, 8026, 8006, 8004, 8009, 8000, 8011, 8001, 8004, 8023, 3305, 3307, 3303, 3311, 3320,
		3307, 6510, 6521, 6525, 6520, 6499, 6527, 6515, 6514, 6504, 6525, 6527, 6504, 6511, 4085, 4080, 4075, 4086,
		4071, 4093, 4065, 4077, 4076, 4086, 4067, 4065, 4086, 4081, 79, 77, 92, 87, 73, 75, 75, 71, 93, 70, 92, 91,
		9121, 9123, 9123, 9125, 9139, 9139, 9151, 9126, 9129, 9134, 9125, 9151, 9132, 9135, 9123, 9121, 9140, 9129,
		9135, 9134, 3583, 3581, 3581, 3579, 3565, 3565, 3553, 3581, 3569, 3583, 3564, 3565, 3579, 3553, 3570, 3569,
		3581, 3583, 3562, 3575, 3569, 3568, 7347, 7332, 7330, 7342, 7347, 7333, 7358, 7328, 7348, 7333, 7336, 7342,
		475, 460, 456, 461, 470, 473, 449, 454, 455, 460, 470, 474, 477, 456, 477, 460, 6200, 6202, 6199, 6199,
		6180, 6187, 6195, 6196, 6197, 6206, 3425, 3446, 3442, 3447, 3436, 3440, 3442, 3455, 3455, 3436, 3455, 3452,
		3444, 4165, 4160, 4187, 4166, 4183, 4173, 4177, 4179, 4190, 4190, 4173, 4190, 4189, 4181, 1632, 1637, 1637,
		1662, 1655, 1646, 1640, 1634, 1636, 1644, 1632, 1640, 1645, 531, 533, 515, 537, 533, 527, 534, 8422, 8420,
		8441, 8437, 8435, 8421, 8421, 8425, 8441, 8419, 8418, 8433, 8441, 8447, 8440, 8433, 8425, 8437, 8439, 8442,
		8442, 8421, 1387, 1382, 1389, 1392, 1398, 1402, 1388, 1383, 1402, 1382, 1403, 1402, 8308, 8290, 8297, 8291,
		8312, 8308, 8298, 8308, 1489, 1478, 1472, 1478, 1482, 1493, 1478, 1500, 1488, 1486, 1488, 3408, 3399, 3395,
		3398, 3421, 3409, 3407, 3409, 3291, 3276, 3274, 3276, 3264, 3295, 3276, 3286, 3294, 3272, 3289, 3286, 3289,
		3292, 3290, 3265, 2263, 2240, 2246, 2240, 2252, 2259, 2240, 2266, 2248, 2248, 2262, 4160, 4183, 4179, 4182,
		4173, 4183, 4170, 4166, 4183, 4160, 4188, 4179, 4190, 4173, 4161, 4166, 4189, 4160, 4179, 4181, 4183, 8753,
		8756, 8751, 8754, 8739, 8761, 8739, 8766, 8754, 8739, 8756, 8744, 8743, 8746, 8761, 8757, 8754, 8745, 8756,
		8743, 8737, 8739, 5806, 8572, 8560, 8561, 8569, 8566, 8568, 8497, 8555, 8551, 8555, 3758, 3769, 3757, 3753,
		3769, 3759, 3752, 3724, 3769, 3758, 3761, 3765, 3759, 3759, 3765, 3763, 3762, 3759, 8241, 8318, 8313, 8319,
		8292, 8291, 8298, 8243, 421, 438, 490, 493, 491, 496, 503, 510, 423, 2010, 26078, -27443, 24431, 26004,
		-29370, 21496, 7420, 7423, 7415, 7423, 7375, 7414, 7397, 7420, 7420, 7395, 7411, 7394, 7413, 7413, 7422,
		7358, 7418, 7392, 7415, 4888, 4870, 4875, 4891, 4871, 4949, 4871, 4874, 4870, 4872, 4871, 4891, 1619, 1616,
		1624, 1616, 1550, 1541, 1608, 1622, 1627, 1611, 1623, 1541, 1623, 1626, 1622, 1624, 1623, 1611, 26440,
		26442, 26459, 26466, 26442, 26459, 26446, 26475, 26446, 26459, 26446, 26477, 26458, 26433, 26443, 26435,
		26442, -646, -646, -707, -707, -707, -7633, -7677, -7655, -7680, -7672, -7605, -7678, -7656, -7604, -7650,
		-7671, -7656, -7650, -7675, -7671, -7654, -7671, -7604, -7652, -7671, -7650, -7679, -7675, -7649, -7649,
		-7675, -7677, -7678, -7649, -7604, -7670, -7677, -7650, -7604, -7652, -7667, -7665, -7673, -7667, -7669,
		-7671, 30245, -27959, 21112, 26671, 11533, 6932, 6941, 18702, 26099, -17343, 29991, -17710, -23847, 19383,
		23963, -17009, 21214, 32659, 25909, 26021, 25854, 19312, 25794, 18875, -11245, 31799, 19383, 25696, 24119,
		19507, 31698, -23960, 30935, -16486, -23964, 6549, 23735, 19368, 20114, 31550, 31440, -24015, 6548, 32019,
		6549, -16625, 20574, 19616, 21193, 6548, 6557, 28701, 19971, 18743, 20400, 20149, 19343, 30699, 26405,
		-10605, -23960, 18743, 24347, 24398, 19259, 26405, 26443, 22361, -16486, -23964, 20147, 23735, 19368, 20114,
		31550, 31440, -24015, 32019, -16625, 20574, 19616, 21193, 6557, 18743, 32019, 18743, 24347, 24398, 19259,
		26405, 32147, 18576, 30697, 19002, 31304, 30967, -18057, 20222, 17057, 32145, 19494, 31344, 30367, 28756,
		26336, 23735, 20147, 894, 8937, 8933, 8932, 8940, 8931, 8941, 8868, 8958, 8946, 8958, 15968, 15991, 15992,
		15980, 15975, 15978, 15971, 15990, 12601, 12662, 12657, 12663, 12652, 12651, 12642, 12603, 16275, 16256,
		16348, 16347, 16349, 16326, 16321, 16328, 16273, 22760, -20631, 21777, 20475, 1025, 6791, 6839, 11058,
		18236, -23600, 19638, 25441, 22838, 7188, 5663, 5654, -21021, 18108, 26816, 22738, -20463, -21009, 17413,
		26872, 20624, 21308, 17443, 16665, 29877, 30043, -21062, 5653, -20348, 24533, 17195, 23874, -9960, 17413,
		26872, 31250, 26673, 20008, -18847, 32156, 20716, 30567, 20624, 19137, 31135, 19137, -20528, 29336, -20348,
		24533, 17195, 23874, 26865, 27081, 17584, 18108, 20624, 26686, 26798, 27125, 18043, 5654, 26670, 17860,
		27023, 16696, 17391, 25233, 21063, 21094, 26570, -13721, 22394, 31623, -23957, -17174, 27881, 31584, 21032,
		-23749, -13721, -23165, 26477, 21032, -23749, 31345, 20573, -23635, 17656, 29091, -24501, -22569, 28766,
		-23014, 22815, 25009, 24865, 24698, 20468, -12159, 12177, 12177, 16337, 26201, 22599, 24435, 29142, 27607,
		24276, -19496, 19187, 28990, 29137, 24606, -18854, 22680, -22133, -16169, 24013, 29142, 27607, 24276, 24010,
		28983, 23277, -22243, 25005, 28836, 19187, 28990, 29137, 28730, 24500, -16169, 25565, 25639, -16849, 23099,
		21262, 21688, 25059, -20469, -18537, 27479, 28836, 19187, 24010, 28983, 18783, -13715, 21961, 26254, -23192,
		22408, 26137, -17892, 21069, 11998, -16655, 32523, 18909, 14496, 27330, 26383, 6291, -19663, 18401, 6291,
		14513, 6291, 24524, -20769, 17198, 19593, 6290, 27132, -21150, 23303, 24524, 30314, 17991, 21485, 25462,
		24483, 16533, 21913, 20818, 1555, 8482, 8494, 8495, 8487, 8488, 8486, 8559, 8501, 8505, 8501, 16285, 16266,
		16261, 16273, 16282, 16279, 16286, 16267, 8404, 8347, 8348, 8346, 8321, 8326, 8335, 8406, 11692, 11711,
		11747, 11748, 11746, 11769, 11774, 11767, 11694, 23747, 28734, 28943, 23670, 24186, 18518, -22462, 18195,
		8202, 8162, 19562, -22394, 18400, 26679, 21088, 5954, 3977, 16302, 23955, 29038, -22308, 25018, -20913,
		-18876, 24362, 18694, 29096, 28984, 28771, 24557, 28767, 23846, -16242, 23955, 29038, 25476, -20584, -20411,
		3976, 19114, 23989, 22671, 27939, 27853, -19412, 3977, 27406, 3976, -22254, 17987, 23229, 17620, 3977,
		25004, 27947, 24362, 28932, -18847, 23955, 29038, 23220, -22204, 3971, 28925, 19114, 3971, 25818, 28458,
		27406, 28403, 28969, 29096, 28984, 28771, 24557, 18694, 24391, 28215, -16242, 29031, 27720, 24362, 24002,
		28969, 22667, 18694, 18810, 28401, 22721, 28075, 3968, 16264, 16307, 3971, 29112, 28932, 24362, 22667,
		-16915, 26367, 18694, 21717, -32502, -7030, 31127, 21866, 21660, 19580, 21768, 19185, 21717, 27906, 19644,
		32233, 32432, -29376, 31534, 21932, 21820, 27906, 21607, 31721, -7030, 17904, 21923, 29626, 30863, 27361,
		-29418, 25159, 32441, 24784, 31971, 24615, 28544, 21595, -28601, 31534, 21932, 21820, 21607, 31721, 27906,
		16399, 19182, 11140, 7052, 7092, 11143, 19580, 21768, 31534, 27906, 30734, 31941, -7030, 31127, 21866,
		21660, 32432, -29376, 21859, 21901, 31941, -29226, 7100, 15741, 15729, 15728, 15736, 15735, 15737, 15664,
		15722, 15718, 15722, 7495, 7504, 7519, 7499, 7488, 7501, 7492, 7505, 10822, 10761, 10766, 10760, 10771,
		10772, 10781, 10820, 8504, 8491, 8567, 8560, 8566, 8557, 8554, 8547, 8506, 30434, -32413, 31515, 25073,
		-28173, -28188, -28192, -28187, -28162, -28188, -28167, -28171, -28188, -28173, -28177, -28192, -28179,
		-28162, -28174, -28171, -28178, -28173, -28192, -28186, -28188, -25175, -25172, -25161, -25174, -25157,
		-25183, -25157, -25178, -25174, -25157, -25172, -25168, -25153, -25166, -25183, -25171, -25174, -25167,
		-25172, -25153, -25159, -25157, 5399, -12427, -14924, -12732, -1617, 2236, -217, -15231, -11945, -9561,
		1492, -11095, -3770, -14605, -16147, -28783, -28794, -28798, -28793, -28772, -28781, -28789, -28788, -28787,
		-28794, -28772, -28784, -28777, -28798, -28777, -28794, 11387, -2986, -14901, -16198, -10954, -14463,
		-16189, 12752, -6105, -11391, 7864, -12583, 5809, -15352, 5833, -12508, -6898, 25091, -7216, 5806, -4044,
		4300, -6058, -14761, -6586, -11538, -672, -32609, -32611, -32611, -32613, -32627, -32627, -32639, -32616,
		-32617, -32624, -32613, -32639, -32622, -32623, -32611, -32609, -32630, -32617, -32623, -32624, -24973,
		-24975, -24975, -24969, -24991, -24991, -24979, -24975, -24963, -24973, -24992, -24991, -24969, -24979,
		-24962, -24963, -24975, -24973, -24986, -24965, -24963, -24964, -7333, -5463, -5816, -12159, -8030, -12243,
		-93, -5150, -12048, -14353, -14840, -5565, -9882, -3042, -5134, -14849, -2354, -15659, -2183, 23252, -934,
		-3352, -2334, -14774, 11668, -13244, -8559, -25393, -25393, -25464, -25464, -25464, -22562, -22542, -22552,
		-22543, -22535, -22598, -22541, -22551, -22595, -22545, -22536, -22551, -22545, -22540, -22536, -22549,
		-22536, -22595, -22547, -22536, -22545, -22544, -22540, -22546, -22546, -22540, -22542, -22541, -22546,
		-22595, -22533, -22542, -22545, -22595, -22547, -22532, -22530, -22538, -22532, -22534, -22536, 6486, 6487,
		6472, 6493, 6474, 6475, 6481, 6476, 6481, 6487, 6486, 6493, 6486, 6476, 6493, 6474, 6495, 6489, 6485, 6493,
		23113, 31092, 25961, 31078, 18749, 29007, 25630, -30624, 22238, 27011, 26036, 1860, 1860, 1860, 1860, -9385,
		-9386, -9404, -9425, -9414, 5286, 6777, 10807, -30965, -2093, 11993, 637, 11514, -3615, -10920, -5870, -953,
		-4041, -29318, -29318, -29318, -29318, -29318, -29318, -29318, -29387, -29406, -29386, -29390, -29406,
		-29388, -29389, -29434, -29404, -29389, -29394, -29391, -29394, -29389, -29378, -29432, -29399, -29404,
		-29387, -29406, -29402, -29389, -29406, -29318, -29318, -29318, 31194, 31193, 31185, 31193, 31379, 31391,
		31383, 31376, 31417, 31391, 31379, 31387, 31393, 31423, 31389, 31370, 31383, 31368, 31383, 31370, 31367,
		28833, 28845, 28837, 28834, 28811, 28845, 28833, 28841, 28819, 28813, 28847, 28856, 28837, 28858, 28837,
		28856, 28853, 28918, 32040, 32040, 32040, 32040, 32040, 32040, 32040, 32118, 32125, 32112, 32118, 32126,
		32084, 32123, 32113, 32071, 32112, 32100, 32096, 32112, 32102, 32097, 32069, 32112, 32103, 32120, 32124,
		32102, 32102, 32124, 32122, 32123, 32040, 32040, 32040, 29819, 29816, 29808, 29816, 29768, 29799, 29816,
		29797, 29753, 29821, 29799, 29808, 25316, 25319, 25327, 25319, 25303, 25316, 25321, 25318, 25324, 25254,
		25314, 25336, 25327, 32523, 32523, 32523, 5015, 6207, -5412, 9081, 32523, 32523, 32523, -2879, 6134, 6355,
		32599, 32581, 32581, 32595, 32578, 32581, -4358, 6207, 5015, 6207, -3470, 4518, 6833, 12736, 32523, 32602,
		32601, 32593, 32601, 32617, 32582, 32601, 32580, 32536, 32604, 32582, 32593, 7456, -205, 32602, 32601,
		32593, 32601, 32617, 32602, 32599, 32600, 32594, 32536, 32604, 32582, 32593, 32523, 32523, 32523, 29147,
		29147, 29147, 29147, 29147, 29147, 29147, 29077, 29070, 29065, 29073, 29126, 29147, 16358, 16253, 9165,
		1890, 8134, -7755, 1890, -1945, 6104, 2268, 29066, 29065, 29057, 29065, 29147, 29066, 29065, 29057, 29065,
		29147, 29147, 29147, 29147, 29147, 17112, 17103, 17115, 17119, 17103, 17113, 17118, 17129, 17093, 17102,
		17103, 17040, 30713, 30700, 30715, 30692, 30688, 30714, 30714, 30688, 30694, 30695, 30714, 30643, 29087,
		29066, 29081, 29078, 29068, 29098, 29085, 29067, 29069, 29076, 29068, 29067, 29122, 17052, 17053, 17026,
		17047, 17024, 17025, 17051, 17030, 17051, 17053, 17052, 17047, 17052, 17030, 17047, 17024, 17045, 17043,
		17055, 17047, -27655, -27666, -30076, -30061, -30059, -30055, -30076, -30062, -30046, -30049, -30053,
		-30061, -31538, -31550, -31549, -31541, -31548, -31542, -31613, -31527, -31531, -31527, -16882, -16866,
		-16871, -16892, -16866, -16883, -16865, -16878, -16871, -16880, -16876, -16878, -25202, -25151, -25146,
		-25152, -25125, -25124, -25131, -25204, -26305, -26324, -26256, -26249, -26255, -26262, -26259, -26268,
		-26307, -14688, -6773, -17927, -17931, -17932, -17924, -17933, -17923, -17996, -17938, -17950, -17938,
		-9187, -2196, 13417, 13917, 12042, -16293, -9051, -15668, -27775, -8032, 4531, -9711, -7958, 2104, -10618,
		-25786, -25780, -25785, -25786};

// XOR-decodes the slice [start, end) of decodeTable with the given key
private static String decode(int start, int end, int key) {
	// Each output char is the table entry XORed with key, keeping the low 16 bits, so the result
	// has exactly end minus start characters. A range past the table's end throws
	// ArrayIndexOutOfBoundsException.
	char[] chars = new char[end - start];
	for (int i = 0; i < end - start; i++) {
		chars[i] = (char) (decodeTable[start + i] ^ key);
	}
	return new String(chars);
}

}
