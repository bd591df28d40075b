/*
 * Builds a place picker on top of OptionsPickerView. The Builder collects the appearance settings
 * and the initial province and city. The private constructor styles the inherited dialog views and
 * reads the raw place list into three parallel nested lists. It then hands those lists to
 * setPicker and preselects the initial place. setOnCityItemClickListener turns the chosen
 * positions back into names from the same lists. The third list holds either districts or schools,
 * fixed at load time by which column of each line is read.
 */
package com.brirarel.university.utils.citypicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.brirarel.university.R;
import com.brirarel.university.utils.optionspicker.OptionsPickerView;
import com.brirarel.university.utils.timepicker.bean.ProvinceBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 地点选择器：省 → 市 → 学校（showSchool）或区县（showCity），onlyShowProvinceAndCity 时只有省 → 市。
 * 地点数据在 res/raw/places.txt，一行一个市：省|市|区县,区县…|学校,学校…（同省的行相邻）
 */
public class CityPicker extends OptionsPickerView {
    /**
     * provinces, cities and thirds share outer indices: entry i of each belongs to the same
     * province, and cities.get(i).get(j) lines up with thirds.get(i).get(j).
     */
    private ArrayList<ProvinceBean> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> thirds = new ArrayList<>();
    private boolean onlyShowProvinceAndCity;

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }

    private CityPicker(Builder builder) {
        super(builder.context);
        // The base class reads these protected fields each time it draws a row, so they only need
        // to be set before show.
        textSize = builder.textSize;
        textColor = builder.textColor;
        itemPadding = builder.itemPadding;
        tvTitle.setText(builder.title);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
        // hex value without its leading #.
        tvTitle.setTextColor(Color.parseColor(builder.titleTextColor));
        ((View) tvTitle.getParent()).setBackgroundColor(Color.parseColor(builder.titleBackgroundColor));
        tvConfirm.setTextColor(Color.parseColor(builder.confirTextColor));
        tvCancel.setTextColor(Color.parseColor(builder.cancelTextColor));
        // Only the alpha byte of backgroundPop is used: the default 0xa0000000 has alpha 160,
        // giving a dim of 160 / 255, about 0.63.
        dialog.getWindow().setDimAmount(Color.alpha(builder.backgroundPop) / 255f);

        onlyShowProvinceAndCity = builder.onlyShowProvinceAndCity;
        // Column 3 of each line holds schools and column 2 holds districts.
        loadPlaces(builder.context, builder.showSchool ? 3 : 2);
        // A null third list makes the base class hide that column; thirds is still filled, but it
        // is not shown.
        setPicker(provinces, cities, onlyShowProvinceAndCity ? null : thirds, true);
        int province = 0;
        // The search has no break, so if a name repeats, the last match wins; a province name that
        // matches nothing leaves the first province selected.
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getPickerViewText().equals(builder.province)) {
                province = i;
            }
        }
        // indexOf returns -1 for an unknown city, which Math.max turns into the first city; the
        // third column always starts at its first item.
        setSelectOptions(province, Math.max(cities.get(province).indexOf(builder.city), 0), 0);
    }

    // column：2 取区县，3 取学校
    private void loadPlaces(Context context, int column) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.places), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The pipe is escaped because split takes a regex, in which a bare | means
                // alternation.
                String[] parts = line.split("\\|");
                int last = provinces.size() - 1;
                // A new province starts only when the name differs from the previous line's, so
                // one province's lines must be adjacent; a province split across two runs becomes
                // two entries.
                if (last < 0 || !provinces.get(last).getPickerViewText().equals(parts[0])) {
                    provinces.add(new ProvinceBean(parts[0]));
                    cities.add(new ArrayList<String>());
                    thirds.add(new ArrayList<ArrayList<String>>());
                    last++;
                }
                cities.get(last).add(parts[1]);
                // The list is copied into a new ArrayList because Arrays.asList returns a
                // fixed-size list.
                thirds.get(last).add(new ArrayList<>(Arrays.asList(parts[column].split(","))));
            }
            reader.close();
        } catch (IOException e) {
            // On an IOException the lists keep whatever lines were read before it.
            e.printStackTrace();
        }
    }

    public void setOnCityItemClickListener(final OnCityItemClickListener listener) {
        setOnoptionsSelectListener(new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The positions index the same lists the picker showed, so they map straight back
                // to names.
                String province = provinces.get(options1).getPickerViewText();
                String city = cities.get(options1).get(option2);
                // With only two columns, options3 is ignored and just two names are passed on.
                if (onlyShowProvinceAndCity) {
                    listener.onSelected(province, city);
                } else {
                    // The third name is a district or a school, depending on which column
                    // loadPlaces read.
                    listener.onSelected(province, city, thirds.get(options1).get(option2).get(options3));
                }
            }
        });
    }

    /**
     * Holds fluent settings that the CityPicker constructor reads once. By default rows are black
     * at size 18, the title bar is white, and no initial place is chosen.
     */
    public static class Builder {
        private Context context;
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private String title = "";
        private String titleTextColor = "#000000";
        private String titleBackgroundColor = "#FFFFFF";
        private String confirTextColor = "#000000";
        private String cancelTextColor = "#000000";
        private int backgroundPop = 0xa0000000;
        private String province = "";
        private String city = "";
        private int itemPadding = 10;
        private boolean onlyShowProvinceAndCity;
        private boolean showSchool;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(String titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder titleBackgroundColor(String titleBackgroundColor) {
            this.titleBackgroundColor = titleBackgroundColor;
            return this;
        }

        public Builder confirTextColor(String confirTextColor) {
            this.confirTextColor = confirTextColor;
            return this;
        }

        public Builder cancelTextColor(String cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        public Builder backgroundPop(int backgroundPop) {
            this.backgroundPop = backgroundPop;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder itemPadding(int itemPadding) {
            this.itemPadding = itemPadding;
            return this;
        }

        // 列表不循环、高度固定，以下四项不起作用
        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean onlyShowProvinceAndCity) {
            this.onlyShowProvinceAndCity = onlyShowProvinceAndCity;
            return this;
        }

        // 第三列为区县
        public Builder showCity(boolean showCity) {
            // showCity(true) selects districts and showCity(false) selects schools; showCity and
            // showSchool write the same flag, so whichever is called last wins.
            this.showSchool = !showCity;
            return this;
        }

        // 第三列为学校
        public Builder showSchool(boolean showSchool) {
            this.showSchool = showSchool;
            return this;
        }

        /**
         * Building loads the place file and sets up the dialog at once; call show on the result to
         * display it.
         */
        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
