/*
 * Shows a read-only profile page with a back button, a fixed default avatar, and the cached
 * current user's name and mobile number. Everything is filled synchronously in onCreateView once
 * ButterKnife has bound the views, and no network request is made.
 */
package cn.selmevo.fragment.self;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.user.User;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class UserAccountViewFragment extends BaseFragment {

    private static final String TAG = "Self-accountInfo";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.user_image)
    ImageView userImage;

    @BindView(R.id.user_name)
    TextView userName;

    @BindView(R.id.user_phone)
    TextView userPhone;

    @Override
    protected View onCreateView() {
        final View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_self_account, null);
        ButterKnife.bind(this, root);
        initTopBar();
        // Must follow ButterKnife.bind, because loadDatas writes to the bound views.
        initUnitListView();
        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAccountViewFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle("个人信息");
    }

    private void initUnitListView() {
        loadDatas();
    }

    private void loadDatas() {
        // The returned user is dereferenced directly, so a current user must already be stored
        // before this page opens.
        User user = PreferenceManager.getInstance(getContext()).getCurrentUser();
        // The avatar is always the bundled default image, regardless of which user is shown.
        userImage.setImageResource(R.mipmap.def_avatar);
        userName.setText(user.getUserName());
        userPhone.setText(user.getMobile());
    }

}
