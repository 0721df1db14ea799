/*
 * Shows the user-center page: coin count, username and avatar, plus buttons that open the coin,
 * recommend, help, about, login or profile screens. The view is built once in onCreate.
 * refreshUserInfo repaints it from the UserInfo and CoinManager singletons at creation, on each
 * resume, and whenever a "UserInfoUpdate" broadcast arrives. When a usable photo URL exists,
 * refreshUserInfo starts an AvatarLoadTask, which downloads through downloadBitmap off the main
 * thread. A UserCenterHandler then sets the bitmap on avatarView. The broadcast receiver is
 * registered on the activity in onCreate and unregistered from it in onDestroy.
 */
package com.welretix.texttospeech.ui.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welretix.text.StringUtils;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.base.ui.RoundImageView;
import com.welretix.texttospeech.bl.purchase.CoinManager;
import com.welretix.texttospeech.bl.storage.UserInfo;
import com.welretix.texttospeech.ui.usercenter.AboutActivity;
import com.welretix.texttospeech.ui.usercenter.CoinMarketActivity;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.RecommendActivity;
import com.welretix.texttospeech.ui.usercenter.UserInfoActivity;
import com.my.ggjmly.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UserCenterFragment extends Fragment
        implements View.OnClickListener {

    View rootView;
    TextView coinShareView;
    TextView coinCountView;
    RoundImageView avatarView;
    TextView usernameView;
    /**
     * refreshUserInfo is public and leaves the views alone until this flag is set.
     */
    boolean viewReady = false;
    UserInfoReceiver userInfoReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
        // The view is inflated up front in onCreate(Bundle) rather than in the view callback, so the view
        // callback only returns this prebuilt root.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.user_center, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        // Each of these clicks goes to onClick, which dispatches on the view id.
        rootView.findViewById(R.id.share_get_coin).setOnClickListener(this);
        rootView.findViewById(R.id.buy_coin).setOnClickListener(this);
        rootView.findViewById(R.id.help).setOnClickListener(this);
        rootView.findViewById(R.id.about).setOnClickListener(this);
        coinShareView = (TextView) rootView.findViewById(R.id.coin_share);
        coinCountView = (TextView) rootView.findViewById(R.id.coin_count);
        avatarView = (RoundImageView) rootView.findViewById(R.id.usericon);
        avatarView.setOnClickListener(this);
        usernameView = (TextView) rootView.findViewById(R.id.username);
        // The flag is raised before the first refresh so that the refresh actually paints the
        // views.
        viewReady = true;
        refreshUserInfo();

        // Receives the action sent by sendUserInfoUpdate, so any screen can make this page
        // repaint.
        userInfoReceiver = new UserInfoReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UserInfoUpdate");
        getActivity().registerReceiver(userInfoReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate on the same activity.
        getActivity().unregisterReceiver(userInfoReceiver);
    }


    /**
     * Opens a connection to the URL and decodes the whole response body into a Bitmap. It returns
     * null if the URL is malformed, if I/O fails, or if BitmapFactory cannot decode the stream,
     * and it only prints errors. It blocks, so it is called from AvatarLoadTask's background
     * thread.
     */
    public Bitmap downloadBitmap(String strurl) {
        URL url = null;
        Bitmap bitmap = null;
        try {
            url = new URL(strurl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Each call makes a new handler and task, so every refresh with a photo starts a fresh
     * download. The handler is built on the calling thread, which for the callers shown is the
     * main thread, so the result lands where views may be changed.
     */
    public void loadAvatar() {
        UserCenterHandler handler = new UserCenterHandler(this);
        AvatarLoadTask task = new AvatarLoadTask(this, handler);
        task.execute();
    }

    /**
     * It is an inner class so it can call the enclosing fragment's refreshUserInfo. Every matching
     * broadcast triggers a full repaint.
     */
    private class UserInfoReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            refreshUserInfo();
        }
    }

    /**
     * The action string must match the filter registered in onCreate(Bundle).
     */
    public static void sendUserInfoUpdate() {
        Intent intent = new Intent();
        intent.setAction("UserInfoUpdate");
        // The broadcast is sent through the application instance, so it can be called without a
        // fragment or activity reference.
        MyApplication.getInstance().sendBroadcast(intent);
    }

    public View onCreateView(LayoutInflater inflater,
                                     ViewGroup container,
                                     Bundle savedInstanceState) {
        // The same prebuilt root is returned on every call; the inflater and container are
        // ignored.
        return rootView;
    }

    public void onResume() {
        super.onResume();
        // Repaints each time the fragment resumes, for example after returning from a screen that
        // onClick opened.
        refreshUserInfo();
    }


    /**
     * Rereads the singletons on every call instead of caching their values. When logged in, a
     * userName that is non-empty and not the literal "null" wins; otherwise authName is used, and
     * if both fail the label keeps its previous text. For example, userName "null" with authName
     * "abc" shows "abc".
     */
    public void refreshUserInfo() {
        if (viewReady) {
            if (coinCountView != null)
                coinCountView.setText(String.format("我的金币：%d", CoinManager.getInstance(getActivity()).getCoins()));
            if (coinShareView != null)
                coinShareView.setText(R.string.share_get_coin);

            if (UserInfo.getInstance(getActivity()).isLoggedIn()) {
                if (StringUtils.isNotEmpty(UserInfo.getInstance(getActivity()).userName) &&
                        !UserInfo.getInstance(getActivity()).userName.equals("null"))
                    usernameView.setText(UserInfo.getInstance(getActivity()).userName);
                else if (StringUtils.isNotEmpty(UserInfo.getInstance(getActivity()).authName))
                    usernameView.setText(UserInfo.getInstance(getActivity()).authName);

                coinCountView.setText(String.format("我的金币：%d", CoinManager.getInstance(getActivity()).getCoins()));

                String photo = UserInfo.getInstance(getActivity()).photo;
                // A download starts only for a non-null, non-empty value that is not the string
                // "null". In any other case the current avatar image is left as it is.
                if (photo != null && !photo.isEmpty() && !photo.equals("null"))
                    loadAvatar();
            } else {
                // The logged-out branch shows a fixed login prompt and resets the avatar to the
                // default drawable, so the last photo does not stay visible.
                usernameView.setText("点击登录，领取金币");
                coinCountView.setText(String.format("我的金币：%d", CoinManager.getInstance(getActivity()).getCoins()));
                avatarView.setImageResource(R.drawable.avatar_default);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // buy_coin and usericon depend on login state. Buying needs a login, or a short toast
        // appears (0 is Toast.LENGTH_SHORT). The avatar opens the profile when logged in and the
        // login screen when not. Unlisted ids do nothing.
        switch (v.getId()) {
            case R.id.buy_coin:
                if (UserInfo.getInstance(getActivity()).isLoggedIn())
                    startActivity(new Intent(getActivity(), CoinMarketActivity.class));
                else
                    Toast.makeText(getActivity(), "登录后才可以购买金币", 0).show();
                break;
            case R.id.usericon:
                if (UserInfo.getInstance(getActivity()).isLoggedIn())
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.share_get_coin:
                startActivity(new Intent(getActivity(), RecommendActivity.class));
                break;
            case R.id.help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
        }
    }
}
