/*
 * Shows the device's photos in a grid and offers camera-based search, calculation and text tools,
 * with storage and camera runtime permissions checked first. When a permission is denied with
 * "don't ask again", onRequestPermissionsResult saves 10 for the camera in "MyResult1" or 20 for
 * storage in "MyResult2". onCreateView and onResume load these codes into resultcode1 and
 * resultcode2. A tap then either opens the app's system settings through startpolicySetting, or
 * shows a top banner dialog and requests the permission. Once storage is granted,
 * getrecycleviewdate attaches an empty 4-column grid, and getImageGrop fills it from a background
 * task.
 */
package com.fenriza.homeworkmaster;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenriza.homeworkmaster.image.ImageAdapter;
import com.fenriza.homeworkmaster.image.ImageContent;
import com.fenriza.homeworkmaster.image.ImageEditUtil;
import com.fenriza.homeworkmaster.math.Main;
import com.fenriza.homeworkmaster.util.ShowDialog;
import com.fenriza.homeworkmaster.util.WindowDialogView1;

public class CameraSearchFragment extends Fragment {
    /**
     * re_text is the storage prompt: it is visible while read permission is missing, and tapping
     * it asks for that permission.
     */
    private RelativeLayout re_text,re_camerasearch,re_caculate;
    private RecyclerView PictureRecyclerView;
    private ImageAdapter imageadapter;
    private ImageContent imgcontent;
    private String imagepath;
    private SharedPreferences myResultSharedPref1,myResultSharedPref2;//相机
    /**
     * Each code is 0 when nothing is recorded; the code here writes only 10 (camera) or 20
     * (storage). These fields are refreshed from preferences only in onCreateView and onResume,
     * not when a result is written.
     */
    private int resultcode1,resultcode2;
    private final static String Result_TEXT1 = "rusult_text1";//SharePre记录文件 相机
    private final static String Result_TEXT2 = "rusult_text2";//SharePre记录文件 相机
    View contentView;
    View contentView1;
    private Dialog bottomDialog,bottomDialog1;

    /**
     * Requested with request code 2, which onRequestPermissionsResult matches to the storage
     * branch.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Holds one entry, so the camera click loop runs its body exactly once.
     */
    private static String[] PERMISSIONS_STORAGE1= {
            Manifest.permission.CAMERA
    };
    /**
     * Codes are reloaded here so that a denial recorded while the fragment was showing takes
     * effect on the next tap. checkREAD1 then runs after returning from settings, so a newly
     * granted storage permission hides the prompt and loads the grid.
     */
    public void onResume() {
        super.onResume();
        // 第1步：获取SharedPreferences对象
        myResultSharedPref2 = getActivity().getSharedPreferences(
                "MyResult2", getActivity().MODE_PRIVATE);
        getDateFromPrefshare2();

        myResultSharedPref1 = getActivity().getSharedPreferences(
                "MyResult1", getActivity().MODE_PRIVATE);
        getDateFromPrefshare1();
        checkREAD1();
    }
    /**
     * Preferences are read and both dialogs are built before any listener is set, because the
     * click handlers read resultcode1 and resultcode2 and call show() on bottomDialog and
     * bottomDialog1.
     */
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle bundle){
        View view = inflater.inflate(R.layout.fragment_camera,container,false);
        // 第1步：获取SharedPreferences对象
        myResultSharedPref1 = getActivity().getSharedPreferences(
                "MyResult1", getActivity().MODE_PRIVATE);
        getDateFromPrefshare1();
        myResultSharedPref2 = getActivity().getSharedPreferences(
                "MyResult2", getActivity().MODE_PRIVATE);
        getDateFromPrefshare2();
        show();
        show1();
        re_text = (RelativeLayout) view.findViewById(R.id.re_text);
        PictureRecyclerView = (RecyclerView) view.findViewById(R.id.get_picture_recyclerview);
        re_camerasearch = (RelativeLayout) view.findViewById(R.id.re_camerasearch);
        re_caculate = (RelativeLayout) view.findViewById(R.id.re_caculate);
        re_caculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Main.class);
                startActivity(intent);
            }
        });
        re_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As for the camera: after a "don't ask again" denial (20) only settings can
                // grant storage; otherwise the banner shows and request code 2 asks for it.
                if (resultcode2 == 20) {
                    new ShowDialog().show6(getActivity(), "存储权限被禁用", "您还没有开启存储权限，请前往“设置→权限管理”中开启存储权限。", new ShowDialog.OnBottomClickListener() {
                        @Override
                        public void positive() {
                            startpolicySetting(getActivity());
                        }

                        @Override
                        public void negative() {
                        }
                    });
                } else {
                    bottomDialog.show();
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, 2);
                }
            }
        });
        // Below API 23 this handler does nothing. Otherwise a missing camera permission leads to
        // settings or a request, and a granted one opens the tool chooser dialog.
        re_camerasearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (String str:PERMISSIONS_STORAGE1) {
                        if (ContextCompat.checkSelfPermission(getActivity(), str) != PackageManager.PERMISSION_GRANTED) {
                            // A stored 10 means the camera was denied with "don't ask again", so a
                            // request would get no prompt; the dialog sends the user to app
                            // settings instead.
                            if(resultcode1 == 10) {
                                new ShowDialog().show6(getActivity(), "相机权限被禁用", "您还没有开启相机权限，请前往“设置→权限管理”中开启相机权限。", new ShowDialog.OnBottomClickListener() {
                                    @Override
                                    public void positive() {
                                        startpolicySetting(getActivity());
                                    }

                                    @Override
                                    public void negative() {
                                    }
                                });
                            }else{
                                bottomDialog1.show();
                                // Request code 1 routes the answer to the camera branch of
                                // onRequestPermissionsResult, which records 10 on a permanent
                                // denial and dismisses bottomDialog1.
                                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA},
                                        1);
                            }
                        }else {
                            // Each chooser entry starts an activity. Search, translate and print
                            // open CameraSearchActivity with cameraid 1, 3 and 5; check and math
                            // both open Main; the QR entry opens SearchActivity.
                            WindowDialogView1.WindowDialogView1(getActivity(), new WindowDialogView1.windowDialogListener1() {
                                @Override
                                public void onSearch() {
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), CameraSearchActivity.class);
                                    intent.putExtra("cameraid", 1);
                                    startActivity(intent);
                                }

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onCheck() {
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), Main.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onTrans() {
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), CameraSearchActivity.class);
                                    intent.putExtra("cameraid", 3);
                                    startActivity(intent);
                                }

                                @Override
                                public void onSearchQR() {
                                    Intent intent = new Intent(getContext(), SearchActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onPrint() {
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), CameraSearchActivity.class);
                                    intent.putExtra("cameraid", 5);

                                    startActivity(intent);
                                }

                                @Override
                                public void onMath() {
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), Main.class);

                                    startActivity(intent);
                                }
                            });

                        }
                    }
                }


            }
        });



        return view;
    }

    /**
     * Below API 23 neither branch runs, so re_text and the grid stay as inflated.
     */
    private void checkREAD1() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测是否有读的权限
            int permission = ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                re_text.setVisibility(View.VISIBLE);
            } else {
                re_text.setVisibility(View.GONE);
                getrecycleviewdate();
            }
        }
    }

    /**
     * The adapter is created over the empty sets of a fresh ImageContent, so the grid is attached
     * at once. The AsyncTask later replaces imgcontent and refreshes the adapter.
     */
    private void getrecycleviewdate() {
        final GridLayoutManager manager=new GridLayoutManager(getContext(),4);
        PictureRecyclerView.setLayoutManager(manager);
        imgcontent = new ImageContent();
        imageadapter = new ImageAdapter(getContext(), imgcontent.getImageSets());
        PictureRecyclerView.setAdapter(imageadapter);
        new CameraSearchFragment.getImageGrop().execute();
        if(imageadapter.equals(null)){
            re_text.setVisibility(View.VISIBLE);
        }else{
            re_text.setVisibility(View.GONE);
        }
        imageadapter.setOnRvItemClickListener(new ImageAdapter.OnImageItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // imgcontent is read when the tap happens, so a position resolves against the list
                // loaded by getImageGrop, which must stay in the same order as the adapter's data.
                imagepath = imgcontent.imagelist.get(position).path;
                Intent intent = new Intent();
                intent.setClass(getContext(), PhotoTranslateActivity.class);
                intent.putExtra("image", imagepath);
                startActivity(intent);
            }
        });

    }


    /**
     * getInt returns 0 when the storage code was never saved.
     */
    private void getDateFromPrefshare2() {
        resultcode2 = myResultSharedPref2.getInt(Result_TEXT2, 0);
        Log.i("resultcode2",""+resultcode2);
    }
    /**
     * Returns 0 when no camera denial was recorded.
     */
    private void getDateFromPrefshare1() {
        resultcode1 = myResultSharedPref1.getInt(Result_TEXT1, 0);
        Log.i("resultcode1",""+resultcode1);
    }
    /**
     * Builds the storage banner: its content view is set to the full display width in pixels, it
     * is placed at the top of the window, and a touch outside cancels it.
     */
    private void show() {
        bottomDialog = new Dialog(getActivity(), R.style.MusicDialog);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_content, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.TOP);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.Dialog_Animation);

    }
    /**
     * Same setup as show() but with the camera banner layout; bottomDialog1 is shown while the
     * camera request is pending and dismissed when the result arrives.
     */
    private void show1() {
        bottomDialog1 = new Dialog(getActivity(), R.style.MusicDialog);
        contentView1 = LayoutInflater.from(getContext()).inflate(R.layout.dialog_camera_content, null);
        bottomDialog1.setContentView(contentView1);
        ViewGroup.LayoutParams layoutParams = contentView1.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView1.setLayoutParams(layoutParams);
        bottomDialog1.getWindow().setGravity(Gravity.TOP);
        bottomDialog1.setCanceledOnTouchOutside(true);
        bottomDialog1.getWindow().setWindowAnimations(R.style.Dialog_Animation);

    }
    //读取权限获取到以后的方法
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // shouldShowRequestPermissionRationale returns false after a denial only when the user
        // chose "don't ask again", so just that case stores 20. apply() writes asynchronously, and
        // resultcode2 picks the value up on the next onResume.
        if (requestCode == 2) {
            //权限被拒绝且不再提示时记录到SharedPreferences
            SharedPreferences.Editor editor = myResultSharedPref2.edit();
            for (int i = 0; i < permissions.length; i++) {
                Log.i("requestCode==", "" + requestCode + grantResults[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //判断权限是否被设为不再提示
                    boolean b = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                    if (!b) {
                        editor.putInt(Result_TEXT2, 20);
                        editor.apply();
                    }
                }
            }
            // After the banner is dismissed, getrecycleviewdate runs for both granted and denied
            // results.
            bottomDialog.dismiss();

            getrecycleviewdate();
        }
        // Mirrors the storage branch, but stores 10 under Result_TEXT1 and does not load the grid.
        if (requestCode == 1) {
            //相机权限被拒绝且不再提示时记录到SharedPreferences
            SharedPreferences.Editor editor = myResultSharedPref1.edit();
            for (int i = 0; i < permissions.length; i++) {
                Log.i("requestCode==", "" + requestCode + grantResults[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //判断权限是否被设为不再提示
                    boolean b = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                    if (!b) {
                        editor.putInt(Result_TEXT1, 10);
                        editor.apply();
                    }
                }
            }
            bottomDialog1.dismiss();
        }
    }
    /**
     * First tries app details settings, with the package and uid passed as extras and no data URI.
     * If startActivity throws, it retries with a "package:" URI built from the package name. If
     * that also throws, the trace is only printed and nothing opens.
     */
    public static void startpolicySetting(Context context) {

        try {
            Intent intent = new Intent();

            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());

            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);

            intent.putExtra("app_package", context.getPackageName());

            intent.putExtra("app_uid", context.getApplicationInfo().uid);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // 出现异常则跳转到应用设置界面
            try {
                Intent intent = new Intent();

                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                Uri uri = Uri.fromParts("package", context.getPackageName(), null);

                intent.setData(uri);


                context.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }

    }
    /**
     * doInBackground loads every photo off the main thread into an ImageContent named "ALL".
     * onPostExecute runs on the main thread, swaps imgcontent and passes the new sets to the
     * adapter through taggle.
     */
    private class getImageGrop extends AsyncTask<String, Void, ImageContent> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ImageContent doInBackground(String... maps) {
            return new ImageContent("ALL", ImageEditUtil.getAllPhotos(getContext()));
        }

        @Override
        protected void onPostExecute(ImageContent imageGroup) {
            imgcontent = imageGroup;
            imageadapter.taggle(imgcontent.getImageSets());
        }
    }
}
