/*
 * Lets the user type a question and, once an active network connection is confirmed, starts
 * TextSearchAnswerActivity with that text under the "inputtext" extra. The same network check runs
 * when the view is created and again on every onResume. It switches between the normal panel and a
 * no-network panel, and tapping the no-network panel opens the Wi-Fi settings, so coming back from
 * the settings refreshes the panels. A text watcher shows a clear icon and its label while the
 * field holds non-blank text, and a separate control opens SearchActivity.
 */
package com.fenriza.homeworkmaster;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenriza.homeworkmaster.util.ToastUtils;

public class TextSearchFragment extends Fragment {
    private EditText et_inputword;
    private ImageView img_colsetext;
    private TextView text_colsetext;
    private RelativeLayout re_search, re_img_text, re_img_nonet;
    private static ConnectivityManager manager;
    private RelativeLayout re_as;

    @Override
    public void onResume() {
        super.onResume();
        // Repeating the check here refreshes the panels when the user comes back, for example from
        // the Wi-Fi settings opened by re_img_nonet.
        manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!isNetworkAvailable(getContext())) {
            re_img_text.setVisibility(View.GONE);
            re_img_nonet.setVisibility(View.VISIBLE);
        } else {
            re_img_text.setVisibility(View.VISIBLE);
            re_img_nonet.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_text, container, false);
        et_inputword = (EditText) v.findViewById(R.id.et_inputword);
        img_colsetext = (ImageView) v.findViewById(R.id.img_colsetext);
        text_colsetext = (TextView) v.findViewById(R.id.text_colsetext);
        re_search = (RelativeLayout) v.findViewById(R.id.re_search);
        re_img_text = (RelativeLayout) v.findViewById(R.id.re_img_text);
        re_img_nonet = (RelativeLayout) v.findViewById(R.id.re_img_nonet);
        // Focus is requested so the input field is the active one as soon as the view appears.
        et_inputword.setFocusable(true);  //设置输入框可聚集
        et_inputword.setFocusableInTouchMode(true);//设置触摸聚焦
        et_inputword.requestFocus();//请求焦点
        re_as = (RelativeLayout) v.findViewById(R.id.re_as);

        re_as.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        // This sets the first panel state, and onResume repeats the same check afterwards.
        manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!isNetworkAvailable(getContext())) {
            re_img_text.setVisibility(View.GONE);
            re_img_nonet.setVisibility(View.VISIBLE);
        } else {
            re_img_text.setVisibility(View.VISIBLE);
            re_img_nonet.setVisibility(View.GONE);
        }
        // Listeners are attached only after every view above has been found, since they use these
        // fields.
        editTextListener();
        return v;
    }

    private void editTextListener() {
        et_inputword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The icon is shown on every change, and afterTextChanged makes the final
                // decision.
                img_colsetext.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                img_colsetext.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                img_colsetext.setVisibility(View.VISIBLE);
                // Trimming means whitespace-only input counts as empty: "  " hides the icon, while
                // " a" keeps it.
                if (et_inputword.getText().toString().trim().isEmpty()) {
                    img_colsetext.setVisibility(View.GONE);
                }
                // The label copies the icon's visibility, so the two appear and disappear
                // together.
                text_colsetext.setVisibility(img_colsetext.getVisibility());
            }
        });
        img_colsetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et_inputword.getText().equals("")) {
                    // Setting empty text fires the watcher, which then hides the clear icon and
                    // its label.
                    et_inputword.setText("");
                }
            }
        });
        re_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable(getContext())) {
                    ToastUtils.showToast(getContext(), "请连接网络");
                } else {
                    // This check uses the untrimmed text, so only a completely empty field is
                    // ignored and "  " is still sent.
                    if (!et_inputword.getText().toString().equals("")) {
                        Intent intent = new Intent(getContext(), TextSearchAnswerActivity.class);
                        // TextSearchAnswerActivity reads this key in onCreate and searches for the
                        // text.
                        intent.putExtra("inputtext", et_inputword.getText().toString());
                        startActivity(intent);
                    }
                }
            }
        });
        re_img_nonet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入无线网络配置界面
                Intent intent = new Intent();
                // After the user leaves the Wi-Fi settings, onResume checks the network again and
                // updates the panels.
                intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns true only when the system has an active network and that network reports itself
     * connected. A missing connectivity service or no active network gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
