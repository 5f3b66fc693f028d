/*
 * Shows the image whose file path arrives in the "cropimage" extra in a crop view, lets the user
 * turn it in 90-degree steps, and crops the selection. On confirm the cropped bitmap is written to
 * a JPEG, and a dialog sends its path either to the OCR search screen or to the translate screen,
 * then closes this one. The two rotate handlers share the angle and click-count fields, each using
 * the other's last angle as its base. A tinted overlay starts shown or hidden from a preference
 * and is toggled later by EventBus messages while the activity is alive.
 */
package com.fenriza.homeworkmaster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.fenriza.homeworkmaster.util.BannerUtil;
import com.fenriza.homeworkmaster.util.MessageEvent;
import com.fenriza.homeworkmaster.util.ToastUtils;
import com.fenriza.homeworkmaster.util.UIUtils;
import com.fenriza.homeworkmaster.util.WindowDialogView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.pqpo.smartcropperlib.view.CropImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CropActivity extends AppCompatActivity {

    public static final Uri
            IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final String PATH = Environment.getExternalStorageDirectory().toString() + "/AndroidMedia/";
    private static final String TAG = "CropActivity";
    private int leftcount;
    private int rightcount;


    private CropImageView iv_crop;
    private RelativeLayout re_ok;

    private String imagepath;
    /**
     * Decoded from imagepath and never rotated itself: every rotation is built fresh from it,
     * which is why both handlers work with absolute angles. It is null when the file can't be
     * decoded, and then rotation only shows a toast.
     */
    private Bitmap bitmaps;
    private RelativeLayout re_back;
    private RelativeLayout re_left;
    private RelativeLayout re_right;
    /**
     * Each handler stores its last absolute angle here, and the other handler starts from it once
     * both directions have been used.
     */
    private float leftAngle;
    private float rightAngle;
    private View content;
    /**
     * Clicks in one direction since the last click in the other; each handler zeroes the other's
     * counter so a switch of direction restarts the count.
     */
    private int count1;
    private int count2;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        SetStatusBarTransparent();
        // Dark status bar icons, applied only on API levels above M; on M and below the call does
        // nothing.
        StatusColor(true);
        setContentView(R.layout.activity_crop);
        FrameLayout express_container = findViewById(R.id.express_container);
        // Loads a banner ad into the container, sized to the full screen width in pixels.
        new BannerUtil().Bannershow(CropActivity.this,express_container,"YOUR_AD_SLOT_ID", UIUtils.getScreenWidthInPx(this),0);

        Intent intent1 = getIntent();
        imagepath = intent1.getStringExtra("cropimage");
        Log.i("photoresulttext=", "" + imagepath);

        iv_crop = findViewById(R.id.iv_crop);
        re_ok = findViewById(R.id.re_ok);
        re_back = findViewById(R.id.re_back);
        re_left = findViewById(R.id.re_left);
        re_right = findViewById(R.id.re_right);
        iv_crop.setImageToCrop(BitmapFactory.decodeFile(imagepath));

        bitmaps = BitmapFactory.decodeFile(imagepath);
        EventBus.getDefault().register(this);
        content = findViewById(R.id.content);
        // Sets only the starting state of the overlay, hidden when the preference is unset; later
        // changes come through onEvent.
        Boolean open1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("taskopen1", false);
        Log.i("OPEN==", "" + open1);
        if (open1) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        } else {
            content.setVisibility(View.GONE);
        }
        re_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // crop() is called only when the view reports that its selection can be cropped;
                // otherwise the user gets a short toast and nothing else changes.
                if (iv_crop.canRightCrop()) {
                    final Bitmap bitmap = iv_crop.crop();
                    if (null != bitmap) {

                        // The result is set now but reaches the caller only when the activity
                        // finishes, which happens after search or translate is chosen; dismissing
                        // the dialog leaves this screen open.
                        setResult(RESULT_OK);


                        WindowDialogView.WindowDialogView(CropActivity.this, new WindowDialogView.windowDialogListener() {
                            @Override
                            public void onSearch() {
                                Intent intent = new Intent();
                                intent.setClass(CropActivity.this, PhotoOcrSearchActivity.class);
                                // The extra holds the saved file's path as a string, since the
                                // files directory is absolute.
                                intent.putExtra("image1",""+saveBitmapFile(bitmap));
                                startActivity(intent);
                                // Finishing after starting the next screen means that going back
                                // from it skips the crop screen.
                                finish();

                            }

                            @Override
                            public void onTrans() {

                                Log.i("saveBitmapFile",""+saveBitmapFile(bitmap));
                                Intent transintent = new Intent(CropActivity.this,PhotoTranslateActivity.class);
                                transintent.putExtra("image",""+saveBitmapFile(bitmap));
                                startActivity(transintent);
                                finish();

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    } else {
                        // No dialog is shown on a null crop, and the activity stays open.
                        setResult(RESULT_CANCELED);


                    }
                } else {
                    Toast.makeText(CropActivity.this, "无法正确裁剪", Toast.LENGTH_SHORT).show();
                }
            }
        });
        re_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        re_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation is always applied to the untouched decoded bitmap, so each click
                // computes an absolute angle rather than a step. Until the right button has been
                // used, the angle is -90 per left click, so three clicks give -270. After that, it
                // counts down from the last right angle, using count1, the left clicks since then.
                leftcount++;
                count2=0;
                // Worked case: right, right gives rightAngle 180. A left click then sets count1 to
                // 1 and leftAngle to 180 - 90 = 90. A right click after that resets count1, sets
                // count2 to 1 and gives rightAngle 90 + 90 = 180.
                if (rightcount==0){
                    leftAngle=-90*leftcount;
                }else {
                    count1++;
                    leftAngle=rightAngle-count1*90;
                }
                Log.i("count==", "" + leftcount+"||"+leftAngle);
                if (bitmaps!=null){
                    Matrix matrix = new Matrix();
                    matrix.setRotate(leftAngle);
                    int w = bitmaps.getWidth();
                    int h = bitmaps.getHeight();
                    // With a rotation matrix, createBitmap sizes the output to the rotated bounds,
                    // so 90 or 270 degrees swaps width and height. The filter flag smooths the
                    // resampling.
                    Bitmap bitmap1 = Bitmap.createBitmap(bitmaps, 0, 0, w, h,
                            matrix, true);
                    iv_crop.setImageToCrop(bitmap1);
                }else {
                    ToastUtils.showToast(CropActivity.this,"无法正确旋转");
                }

            }
        });
        re_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the left handler. Until left has been used, the angle is +90 per
                // right click. After that, it counts up from the last left angle, using its own
                // counter count2, the right clicks since then.
                rightcount++;
                count1=0;
                // Mirrors the left handler's check: the pure per-click formula holds only while
                // left has never been clicked.
                if (leftcount==0){
                    rightAngle=90*rightcount;
                }else {
                  count2++;
                  rightAngle=leftAngle+count2*90;
                }
                Log.i("count==", "" + rightcount+"||"+rightAngle);

                if (bitmaps!=null){
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rightAngle);
                    int w = bitmaps.getWidth();
                    int h = bitmaps.getHeight();
                    Bitmap bitmap1 = Bitmap.createBitmap(bitmaps, 0, 0, w, h,
                            matrix, true);
                    iv_crop.setImageToCrop(bitmap1);
                }else {
                    ToastUtils.showToast(CropActivity.this,"无法正确旋转");
                }


            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        // Runs on the main thread because it changes view visibility.
        Log.i("TTAG=", "" + messageEvent.count);
        // 100 shows the tinted overlay and 200 hides it; any other count is logged and ignored.
        if (messageEvent.count == 100) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        } else if (messageEvent.count == 200) {
            content.setVisibility(View.GONE);
        }
    }

    //控制透明度颜色
    public int getFilterColor() {
        // An alpha of 36 out of 255 gives roughly 14% opacity, so the overlay only tints the image
        // beneath it.
        return Color.argb(36, 129, 116, 38);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    public File saveBitmapFile(Bitmap bitmap) {

        // Every call writes to the same file name in app-private storage, so a later crop
        // overwrites the earlier one. On IOException the File is still returned, whether or not it
        // holds a complete image; the stream is closed either way.
        File file = new File(getApplication().getFilesDir(), "pic.jpg");
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            // Quality 100 is the highest JPEG quality setting. The try-with-resources block closes
            // the buffered stream and, through it, the file stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
    private void StatusColor(boolean isBlack) {
        // The check is strictly greater than M, so it applies from N upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (isBlack) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);//恢复状态栏白色字体
            }
        }
    }

    /**
     * From Lollipop on, content is laid out under a translucent status bar. KitKat only gets the
     * translucent flag, and older versions are left unchanged.
     */
    protected void SetStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_STABLE keeps the insets the same whether system bars show or hide, so the
            // layout doesn't jump.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

}
