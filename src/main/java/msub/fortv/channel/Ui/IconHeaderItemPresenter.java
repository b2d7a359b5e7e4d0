/*
 * Draws each browse-row header as an icon next to its label and fades headers by how selected they
 * are. The icon comes from matching the header name against the categories string array and
 * reading the same index from the icons typed array, with Settings and three series labels handled
 * as fixed exceptions. The unselected alpha is loaded when a view holder is created, and
 * onSelectLevelChanged blends from it toward full opacity.
 */
package msub.fortv.channel.Ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import msub.fortv.channel.R;

public class IconHeaderItemPresenter extends RowHeaderPresenter {

    private float mUnselectedAlpha;
    @Override
    public RowHeaderPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // getFraction with base 1 returns the resource fraction directly as a float; it is stored
        // here and later read by the bind and selection callbacks.
        mUnselectedAlpha = parent.getResources()
                .getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1);
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_icon_header, null);

        return new RowHeaderPresenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Every bound item must be a ListRow; any other row type throws ClassCastException here.
        ListRow listRow = (ListRow) item;
        HeaderItem headerItem = listRow.getHeaderItem();
        View rootView = viewHolder.view;
        // Each bound header starts at the unselected alpha until a selection change raises it.
        rootView.setAlpha(mUnselectedAlpha);


        setIconDrawable(headerItem.getName(), rootView);

        TextView label = rootView.findViewById(R.id.header_label);
        label.setText(headerItem.getName());
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    public void setIconDrawable(String label, View rootView) {

        Resources resources = rootView.getResources();
        // categories and icons are parallel arrays: entry i of categories uses the icon at index
        // i.
        String[] categories = resources.getStringArray(R.array.categories);
        TypedArray icons = resources.obtainTypedArray(R.array.icons);
        int drawableId = 0;

        // Get the drawable from the Header label header
        if (label.equals("Settings")) {
            drawableId = R.drawable.setting;
        } else {
            for (int i = 0; i < categories.length; i++) {

                 // Matching uses contains, so the first category in array order that appears
                 // anywhere in the label wins.
                 if (label.contains(categories[i])) {

                    // Recent Series
                    if (label.contains("Recent Series")) {
                        drawableId = icons.getResourceId(8, 0);
                        // Korea Series
                    }else if (label.contains("Korea Series")) {
                        drawableId = icons.getResourceId(19, 0);
                        // English Series
                    }else if (label.contains("English Series")) {
                        drawableId = icons.getResourceId(20, 0);
                        // Browsing Series
                    }else drawableId = icons.getResourceId(i, 0);

                    break;

                }
            }

        }


        // The TypedArray is recycled only after the last getResourceId call has been made.
        icons.recycle();

        // Add icon to the Header label header
        if (drawableId != 0) {
            // A label that matches nothing leaves drawableId at 0, so the layout's own icon stays
            // in place.
            ImageView iconView = rootView.findViewById(R.id.header_icon);
            Drawable drawable = resources.getDrawable(drawableId, null);
            iconView.setImageDrawable(drawable);
        }
    }
    @Override
    protected void onSelectLevelChanged(RowHeaderPresenter.ViewHolder vh) {
        // Linear blend: with an unselected alpha of 0.5, a select level of 0.5 gives 0.5 + 0.5 ×
        // 0.5 = 0.75, and a level of 1 gives full opacity.
        vh.view.setAlpha(mUnselectedAlpha + vh.getSelectLevel() * (1.0f - mUnselectedAlpha));
    }
}
