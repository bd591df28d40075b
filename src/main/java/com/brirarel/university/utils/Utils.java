/*
 * Collects stateless static helpers. They format and parse times in the pattern the time picker
 * uses, check phone, email and municipality strings with regexes, and test connectivity. Others
 * convert dp to px, save the launcher icon as a fixed logo file, size a ListView to its full
 * content, and show a one-button dialog. No method shares state with another; each builds what it
 * needs per call.
 */
package com.brirarel.university.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brirarel.university.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具：日期转换、输入校验、网络判断、列表高度等
 */
public class Utils {

    //日期的文字形式，与时间选择器一致
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * A new SimpleDateFormat per call avoids sharing one instance, as that class is not
     * thread-safe; the default locale and time zone apply.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    //当前时间的文字形式
    public static String getCurrentDate() {
        return format(DATE_PATTERN, System.currentTimeMillis());
    }

    //文字形式的时间转成毫秒，无法解析时返回0
    public static long getStringToDate(String time) {
        Date date = stringToDate(time);
        // 0 marks unparseable input, so a caller cannot tell it apart from the epoch itself.
        return date == null ? 0 : date.getTime();
    }

    //文字形式的时间转成Date，无法解析时返回null
    public static Date stringToDate(String time) {
        try {
            // Parsing is lenient by default, so a value such as month 13 rolls over into the next
            // year instead of failing.
            return new SimpleDateFormat(DATE_PATTERN).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getDateToString(long time) {
        return format(DATE_PATTERN, time);
    }

    public static String getDateToStringMMdd(long time) {
        return format("MM-dd", time);
    }

    public static String getDateToStringMMddHHmm(long time) {
        return format("MM-dd HH:mm", time);
    }

    public static String getDateToStringYYYYMMdd(long time) {
        return format("yyyy-MM-dd", time);
    }

    //中国大陆手机号
    public static boolean isMobile(String mobile) {
        // Needs exactly 11 digits: a 1, then 3 to 9, then nine more; matches anchors the whole
        // string, so 13812345678 passes and 12812345678 fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    //直辖市
    public static boolean isMunicipalities(String province) {
        // The trailing 市 is optional, so both the bare name and the name ending in 市 match.
        return province != null && province.matches("(北京|上海|天津|重庆)市?");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dpToPx(int dp, Context context) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //分享用的图标文件
    private static File logoFile() {
        // The path is fixed under the external storage root, so logoIsExists and savePicture
        // always refer to the same file.
        return new File(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/logo.jpg");
    }

    public static boolean logoIsExists() {
        return logoFile().exists();
    }

    //把应用图标保存为分享用的图标文件
    public static void savePicture(Context context) {
        File file = logoFile();
        // Parent directories are created first because FileOutputStream fails when they are
        // missing.
        file.getParentFile().mkdirs();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A write failure is only printed and the caller gets no signal; logoIsExists is the
            // way to check the result.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //ScrollView中的ListView按全部条目撑开高度
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        int width = listView.getWidth();
        // Before layout the width is 0, so rows are measured with an unspecified width and may
        // wrap differently than they will once laid out.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Each row is inflated fresh without a recycled view and measured with unlimited
            // height to get its natural height.
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so n rows add n - 1 divider heights; e.g. 3 rows of 100
        // px with 2 px dividers give 304 px, and an empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    //只有确定按钮的提示框
    public static void showCustomDialog(Context context, String content) {
        // The confirm listener only dismisses, so the dialog shows the text until the user
        // acknowledges it.
        final CustomDialog customDialog = new CustomDialog(context, R.style.CustomDialog, false);
        customDialog.setContent(content);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }
}
