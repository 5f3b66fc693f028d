/*
 * Lets the user pick one of the device's photos from a 4-column grid; the chosen path goes to
 * PhotoTranslateActivity and this activity closes. A translucent overlay on the content view
 * starts from the "taskopen1" default preference and is then toggled by EventBus MessageEvents.
 * Registration in onCreate is paired with unregistering in onDestroy. The grid is attached empty
 * and filled when getImageGrop finishes loading photos in the background.
 */
package com.fenriza.homeworkmaster;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenriza.homeworkmaster.image.ImageAdapter;
import com.fenriza.homeworkmaster.image.ImageContent;
import com.fenriza.homeworkmaster.image.ImageEditUtil;
import com.fenriza.homeworkmaster.util.MessageEvent;
import com.fenriza.homeworkmaster.util.NativeExpressActivityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraTranslateActivity extends AppCompatActivity {
   private RecyclerView PictureRecyclerView;
    private  ImageAdapter imageadapter;
    private ImageContent imgcontent;
    private String imagepath;
    private RelativeLayout no_back;
    private View content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }
        SetStatusBarTransparent();
        StatusColor(true);
        setContentView(R.layout.activity_cameratranslate);
        final FrameLayout express_fl = (FrameLayout)findViewById(R.id.native_express_container);
        new NativeExpressActivityUtil().NativeExpressActivityshow(CameraTranslateActivity.this, express_fl, "YOUR_AD_POS_ID", 360, 0);
        PictureRecyclerView = (RecyclerView) findViewById(R.id.get_picture_recyclerview1);
        // EventBus requires a matching unregister; onDestroy does that so the bus holds no
        // reference to a finished activity.
        EventBus.getDefault().register(this);
        content = findViewById(R.id.content);
        // The overlay stays hidden when "taskopen1" is missing, because the default is false.
        Boolean boo = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("taskopen1", false);
        Log.i("OPEN==",""+boo);
        if(boo){
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(getFilterColor());
        }else{
            content.setVisibility(View.GONE);
        }
        initviewrun();

    }

    private void initviewrun() {
        no_back = (RelativeLayout) findViewById(R.id.no_back);
        no_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        getrecycleviewdate();

    }

    /**
     * Same flow as the photo grid in CameraSearchFragment, but with no storage permission prompt.
     */
    private void getrecycleviewdate() {
        final GridLayoutManager manager=new GridLayoutManager(this,4);
        PictureRecyclerView.setLayoutManager(manager);
        imgcontent = new ImageContent();
        imageadapter = new ImageAdapter(this, imgcontent.getImageSets());
        PictureRecyclerView.setAdapter(imageadapter);
        new getImageGrop().execute();

        imageadapter.setOnRvItemClickListener(new ImageAdapter.OnImageItemClickListener() {
            @Override
            public void onItemClick(int position) {
                imagepath = imgcontent.imagelist.get(position).path;
                // A null path ignores the tap. finish() removes this picker so that going back
                // from PhotoTranslateActivity does not return here.
                if(imagepath!=null) {
                    Intent intent = new Intent(CameraTranslateActivity.this, PhotoTranslateActivity.class);
                    intent.putExtra("image",""+imagepath);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
    /**
     * ThreadMode.MAIN delivers on the UI thread, which these view changes need. A count of 100
     * shows the overlay, 200 hides it, and any other value changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        Log.i("TTAG=",""+messageEvent.count);
              if(messageEvent.count == 100){
                  content.setVisibility(View.VISIBLE);
                  content.setBackgroundColor(getFilterColor());
              }else if(messageEvent.count == 200){
                  content.setVisibility(View.GONE);
              }
    }
//返回阴影颜色
    public int getFilterColor() {
        int a = 36;
        int r = 129;
        int g = 116;
        int b = 38;
        // Alpha 36 of 255 gives about 14% opacity, so the tint shades the screen without hiding
        // it.
        return Color.argb(a, r, g, b);
    }
    private class getImageGrop extends AsyncTask<String, Void, ImageContent> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ImageContent doInBackground(String... maps) {
            // Runs off the main thread; the result replaces imgcontent in onPostExecute, which the
            // item click listener reads at tap time.
            return new ImageContent("ALL", ImageEditUtil.getAllPhotos(CameraTranslateActivity.this));
        }

        @Override
        protected void onPostExecute(ImageContent imageGroup) {
            imgcontent = imageGroup;
            imageadapter.taggle(imgcontent.getImageSets());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs only on API 24 and above. setSystemUiVisibility replaces the whole flag set, so this
     * call, made after SetStatusBarTransparent, drops the layout flags set there, while the
     * FLAG_TRANSLUCENT_STATUS window flag remains.
     */
    private void StatusColor(boolean b){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if(b){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//黑色
            }else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);//白色
            }
        }
    }
    protected void SetStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

}
