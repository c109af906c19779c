/*
 * Runs the guide screens: a ViewPager of four GuidePageFragment pages with backgrounds looked up
 * by name, a page indicator that follows scrolling, and a skip label hidden on the last page. The
 * user leaves through skip, a click on the last page, or a drag past the last page. That drag is
 * detected by reading ViewPager's private right EdgeEffect through reflection. When the launching
 * intent carries a non-empty "from" extra, skip and the drag only finish; otherwise they call
 * enterMainActivity, which records the guide as shown and opens MainActivity.
 */
package com.ky.keyiwang.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.adapter.FragmentListAdapter;
import com.ky.keyiwang.fragment.GuidePageFragment;
import com.ky.keyiwang.view.ViewPagerIndicator;
import com.ky.kyanimation.ViewPagerTransformer;
import com.ky.syntask.utils.LoginStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>引导页Activity
 *
 */
public class GuidePageActivity extends SideTransitionBaseActivity implements View.OnClickListener{

    private TextView skipView;
    private ViewPager viewPager;
    private FragmentListAdapter adapter;
    private ViewPagerIndicator pageIndicator;
    private String fromSource = "";
    private EdgeEffect rightEdgeEffect;

    private int pageCount = 3;

    private void initPages(){
        skipView = (TextView) findViewById(R.id.tv_guide_page_skip);
        skipView.setOnClickListener(this);
        viewPager = (ViewPager)findViewById(R.id.guide_page_view);
        pageIndicator = (ViewPagerIndicator) findViewById(R.id.vpi_guide_page);
        viewPager.setPageTransformer(true, new ViewPagerTransformer());
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        // pageCount is set before setSize, the loop and the listener use it, so the indicator, the
        // pages and the skip visibility all work with 4.
        pageCount = 4;
        pageIndicator.setSize(pageCount);
        for (int i = 0; i < pageCount; i++) {
            GuidePageFragment fragment = new GuidePageFragment();
            // Page i loads the drawable named "bg_guide_page" + (i + 2), so pages 0 to 3 use
            // bg_guide_page2 to bg_guide_page5.
            fragment.backgroundResId = getDrawableId("bg_guide_page" + (i + 2));
            // Only the last page (i == 3) gets a click listener, and it goes to MainActivity
            // whatever fromSource holds.
            if (i == pageCount - 1) {
                fragment.setOnGuideClickListener(new GuidePageFragment.OnGuideClickListener() {
                    @Override
                    public void onPageClick() {
                        enterMainActivity();
                    }
                });
            }
            fragmentList.add(fragment);
        }
        // If a field can't be read, the exception message is shown in a toast and a dialog,
        // rightEdgeEffect stays null, and the drag-past-end exit never fires.
        try {
            // 反射获取 ViewPager 的边缘效果，用于检测最后一页继续滑动
            Field leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");

            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                EdgeEffect leftEdge = (EdgeEffect) leftEdgeField.get(viewPager);
                rightEdgeEffect = (EdgeEffect) rightEdgeField.get(viewPager);

            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(this,e.getMessage());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(e.getMessage());
            builder.create().show();
        }

        adapter = new FragmentListAdapter(getSupportFragmentManager(),fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The right edge glow runs after the user pulls past the last page, so a scroll
                // state change during that glow exits the guide by the same rule as skip.
                if (rightEdgeEffect != null && !rightEdgeEffect.isFinished()) {
                    if (!TextUtils.isEmpty(fromSource)) {
                        finish();
                    } else {
                        enterMainActivity();
                    }
                }
            }

            @Override
            public void onPageSelected(int arg0) {
                // With 4 pages, selecting index 3 hides skip, and going back to any earlier page
                // shows it again.
                skipView.setVisibility(arg0 == pageCount -1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // The page index and fraction are passed so the indicator moves along with the
                // drag between pages.
                pageIndicator.setOffset(arg0, arg1);
            }
        });

    }

    private void enterMainActivity() {
        // The flag is written before MainActivity starts. This activity then finishes, so Back
        // does not return to the guide.
        LoginStore.setGuideShown(true);

        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private int getDrawableId(String drawableName) {
        // getIdentifier returns 0 when no drawable has that name.
        return getResources().getIdentifier(drawableName, "drawable", getPackageName());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_guide_page_skip) {
            // A non-empty "from" extra only closes the guide; otherwise the user enters
            // MainActivity.
            if (!TextUtils.isEmpty(fromSource)) {
                finish();
            } else {
                enterMainActivity();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle savedata = getIntent().getExtras();
        // fromSource keeps its "" default when there are no extras, and TextUtils.isEmpty also
        // treats a null from getString as empty.
        if (savedata != null)
            fromSource = savedata.getString("from");
        setContentView(R.layout.guide_page_activity);
        initPages();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
