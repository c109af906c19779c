package com.ky.keyiwang.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Fills a container with the given texts as tappable tags that wrap into rows. Built with a
 * SelectInterface, one tag at a time is selected and a tap reports its position; built with
 * multi = true, taps toggle tags and the MulSelectInterface gets the selected positions as
 * "0,2,5". Selections set from code are not reported.
 */
public class TextPopulator {

    public interface SelectInterface {
        void select(int pos);
    }

    public interface MulSelectInterface {
        void select(String posStr);
    }

    private final Context context;
    private final boolean multi;
    private SelectInterface selectInterface;
    private MulSelectInterface mulSelectInterface;
    private final List<TextView> itemViews = new ArrayList<>();
    private final TreeSet<Integer> selected = new TreeSet<>();

    public TextPopulator(Context context, SelectInterface selectInterface) {
        this.context = context;
        this.multi = false;
        this.selectInterface = selectInterface;
    }

    public TextPopulator(Context context, boolean multi) {
        this.context = context;
        this.multi = multi;
    }

    public void setMulSelectInterface(MulSelectInterface mulSelectInterface) {
        this.mulSelectInterface = mulSelectInterface;
    }

    /**
     * Replaces the container's content with one tag per text, in list order.
     */
    public void populateSeenItRow(RelativeLayout container, ArrayList<String> texts) {
        container.removeAllViews();
        itemViews.clear();
        WarpLinearLayout rows = new WarpLinearLayout(context);
        int padH = ScreenUtils.dpToPx(context, 10);
        int padV = ScreenUtils.dpToPx(context, 5);
        if (texts != null) {
            for (int i = 0; i < texts.size(); i++) {
                TextView item = new TextView(context);
                item.setText(texts.get(i));
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                item.setGravity(Gravity.CENTER);
                item.setPadding(padH, padV, padH, padV);
                item.setBackgroundResource(R.drawable.text_populator_item_bg);
                item.setTextColor(context.getResources().getColorStateList(R.color.text_populator_item_text));
                final int pos = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(pos);
                    }
                });
                rows.addView(item);
                itemViews.add(item);
            }
        }
        container.addView(rows, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        showSelection();
    }

    /**
     * Single choice: selects the tag at pos alone; a position outside the list clears the choice.
     */
    public void setSelectPos(int pos) {
        selected.clear();
        if (pos >= 0) {
            selected.add(pos);
        }
        showSelection();
    }

    public void clearSelect() {
        selected.clear();
        showSelection();
    }

    /**
     * Multiple choice: selects the tags at the comma separated positions, e.g. "0,2,5".
     */
    public void setSelect(String posStr) {
        selected.clear();
        if (!TextUtils.isEmpty(posStr)) {
            for (String part : posStr.split(",")) {
                String trimmed = part.trim();
                if (!TextUtils.isEmpty(trimmed)) {
                    try {
                        selected.add(Integer.parseInt(trimmed));
                    } catch (NumberFormatException e) {
                        // Not a position; skipped.
                    }
                }
            }
        }
        showSelection();
    }

    private void onItemClick(int pos) {
        if (multi) {
            if (!selected.remove(pos)) {
                selected.add(pos);
            }
            showSelection();
            if (mulSelectInterface != null) {
                mulSelectInterface.select(TextUtils.join(",", selected));
            }
        } else {
            selected.clear();
            selected.add(pos);
            showSelection();
            if (selectInterface != null) {
                selectInterface.select(pos);
            }
        }
    }

    private void showSelection() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(selected.contains(i));
        }
    }
}
