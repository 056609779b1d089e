/*
 * Steps through a list of interaction ids from the intent, loading one at a time through
 * InteractViewModel and showing each in a WebView. num holds the current position; the button
 * advances it, requests the next item, relabels itself "next" or "home", and finishes once the
 * list is used up. One observer set up in initData renders every response: type 1 loads a
 * questionnaire page built from the API host with the login token and ids as query parameters, and
 * any other type renders Base64 HTML from the response. The view model is created in onAttach,
 * before initData calls it.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.biz.base.BaseLiveDataFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.InteractH5Entity;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.utils.HostUtil;
import com.biz.crm.changchengdryred.viewmodel.InteractViewModel;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;

import java.util.List;

/**
 * 首页互动h5
 */

public class HomeInteractH5Fragment extends BaseLiveDataFragment<InteractViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(InteractViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_h5, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id list sits inside a bundle extra, and both the bundle and the list use the key
        // "KEY_PARAMS1".
        interactionIds = getActivity().getIntent().getBundleExtra("KEY_PARAMS1").getIntegerArrayList("KEY_PARAMS1");

        // A null or empty list closes the screen before any view work, so initData can always read
        // element 0.
        if (Lists.isEmpty(interactionIds)) {
            finish();

            return;
        }
        initData();
    }

    private void initData() {
        webView = findViewById(R.id.wb_view);
        webView.setVisibility(View.VISIBLE);
        findViewById(R.id.pdf_view).setVisibility(View.GONE);
        findViewById(R.id.btn_1).setVisibility(View.GONE);
        mBtn = findViewById(R.id.btn_2);
        mBtn.setText(R.string.text_home_interaction_btn_next);
        // The progress indicator stays up until the observer receives a response, whatever its
        // outcome.
        getBaseActivity().setProgressVisible(true);
        mViewModel.getInteractH5(interactionIds.get(num));

        // With a single id the first item is also the last, so the button reads "home" from the
        // start.
        if (num == interactionIds.size() - 1) {
            mBtn.setText(R.string.text_home_interaction_btn_home);
        }

        RxUtil.click(mBtn).subscribe(view -> {
            // 加载下一个
            num++;
            if (num < interactionIds.size()) {
                getBaseActivity().setProgressVisible(true);
                mViewModel.getInteractH5(interactionIds.get(num));

            } else {// 返回首页
                finish();
            }
            // The label shows whether the item now loading is the last one in the list.
            if (num < interactionIds.size() - 1) {
                mBtn.setText(R.string.text_home_interaction_btn_next);
            } else {
                mBtn.setText(R.string.text_home_interaction_btn_home);
            }

        });

        // Every item, first or later, arrives through this one observer; progress is hidden first
        // whatever the response holds.
        mViewModel.getInteractH5Data().observe(this, response -> {
            getBaseActivity().setProgressVisible(false);

            if (response != null && response.data != null) {
                if (response.isOk()) {
                    if (response.data.getType() == 1) {
                        // The page address is the API host plus the questionnaire path, with
                        // token, interactionId and pictureNum appended as query parameters in that
                        // order.
                        StringBuffer url = new StringBuffer(HostUtil.getApiHost());
                        url.append("questionnaire/getQuestionByInteractionId")
                                .append("?token=")
                                .append(UserModel.getInstance().getLoginInfo().getToken())
                                .append("&interactionId=")
                                .append(response.data.getId())
                                .append("&pictureNum=")
                                .append(response.data.getPictureNum());

                        WebSettings webSettings = webView.getSettings();
                        webSettings.setJavaScriptEnabled(true); //支持js

                        // A new client is set on each type-1 response; load errors are only
                        // logged, and the page stays as it is.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url); //当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，
                                return true;   //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                            }

                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                Log.i("打印日志", "网页加载失败");
                            }
                        });
                        webView.loadUrl(url.toString());

                    } else {
                        setTitle(response.data.getName());
                        // Other types carry the page as Base64 text; the decoded bytes are shown
                        // as text/html with no base URL, and the title comes from the item name.
                        webView.getSettings().setDefaultTextEncodingName("UTF-8");

                        webView.loadDataWithBaseURL(null, new String(BinaryUtil.fromBase64String(response.data.getContent())), "text/html", "UTF-8", null);
                    }

                } else {
                    // A failed response shows the server message; a null response or null data
                    // shows a toast instead.
                    error(response.msg);
                }

            } else {
                ToastUtils.showLong(getContext(), R.string.toast_common_data_is_null);
            }
        });

    }

    // 互动
    private List<Integer> interactionIds;
    private Button mBtn;
    private int num = 0;

    private WebView webView;
}
