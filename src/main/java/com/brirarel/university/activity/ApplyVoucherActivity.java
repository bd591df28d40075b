/*
 * Shows one activity ticket passed in through the launching Intent. onCreate binds the views,
 * reads the ApplyVoucher extra, fills the text fields and draws the ticket code as a QR bitmap,
 * then wires the click handlers. Every click goes through the single onClick, which leaves the
 * screen, opens the activity details or the publish screen, dials the sponsor, or saves a
 * screenshot of the ticket under external storage. The applyVoucher field read at start is the
 * only data the handlers share, and if it is null every field keeps its layout text.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.brirarel.university.R;
import com.brirarel.university.model.ApplyVoucher;
import com.brirarel.university.utils.ScreenShot;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class ApplyVoucherActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llReturn, llActivity, llIssueActivity, llSaveApplyVoucher;
    private TextView tvTitle, tvTicket, tvStatus, tvStartTime, tvPlace;
    private TextView tvSponsor, tvContactSponsor, tvApplicant, tvMoney;
    /**
     * Set once from the Intent extra. initView reads it, and so does every click action except
     * return and publish.
     */
    private ApplyVoucher applyVoucher;
    private ImageView ivQRCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_voucher);
        // Views must be bound and the voucher read before initView writes into them. Listeners are
        // attached last.
        findViewById();
        getIntentData();
        initView();
        setOnClickListener();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        llActivity = (LinearLayout) findViewById(R.id.ll_activity);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTicket = (TextView) findViewById(R.id.tv_ticket);
        ivQRCode = (ImageView) findViewById(R.id.iv_qrcode);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvPlace = (TextView) findViewById(R.id.tv_place);
        tvSponsor = (TextView) findViewById(R.id.tv_sponsor);
        tvContactSponsor = (TextView) findViewById(R.id.tv_contact_sponsor);
        tvApplicant = (TextView) findViewById(R.id.tv_applicant);
        llIssueActivity = (LinearLayout) findViewById(R.id.ll_issue_activity);
        llSaveApplyVoucher = (LinearLayout) findViewById(R.id.ll_save_apply_voucher);
        tvMoney = (TextView) findViewById(R.id.tv_money);
    }

    private void getIntentData() {
        applyVoucher = (ApplyVoucher) getIntent().getSerializableExtra("applyVoucher");
    }

    private void initView() {
        if(applyVoucher != null) {
            if(!TextUtils.isEmpty(applyVoucher.getActicityTitle()))
                tvTitle.setText(applyVoucher.getActicityTitle());
            if(!TextUtils.isEmpty(applyVoucher.getTicket())) {
                // Groups the first twelve characters in fours with two spaces between groups, e.g.
                // "123456789012" becomes "1234  5678  9012". A ticket shorter than twelve
                // characters throws StringIndexOutOfBoundsException here, and characters after the
                // twelfth are not shown in the text.
                tvTicket.setText(applyVoucher.getTicket().substring(0, 4)
                        + "  " + applyVoucher.getTicket().substring(4, 8)
                        + "  " + applyVoucher.getTicket().substring(8, 12));

                // The QR code encodes the whole ticket string at 200 by 200 pixels. A null result
                // from a failed encode clears the image view.
                Bitmap bitmap = generateBitmap(applyVoucher.getTicket(), 200, 200);
                ivQRCode.setImageBitmap(bitmap);
            }
            // Codes 1 to 6 map to pending payment, refunding, refunded, awaiting check, cancelled
            // and completed. Any other value leaves the status text as it was.
            if(applyVoucher.getApplyStatus() > 0) {
                switch (applyVoucher.getApplyStatus()) {
                    case 1:
                        tvStatus.setText("待付款");
                        break;
                    case 2:
                        tvStatus.setText("退款中");
                        break;
                    case 3:
                        tvStatus.setText("已退款");
                        break;
                    case 4:
                        tvStatus.setText("待验票");
                        break;
                    case 5:
                        tvStatus.setText("已取消");
                        break;
                    case 6:
                        tvStatus.setText("已完成");
                        break;
                }
            }
            // The start time is a numeric string parsed with Long.valueOf before formatting, so
            // non-numeric text throws NumberFormatException.
            if(!TextUtils.isEmpty(applyVoucher.getStartTime()))
                tvStartTime.setText(Utils.getDateToString(Long.valueOf(applyVoucher.getStartTime())));
            if(!TextUtils.isEmpty(applyVoucher.getPlace()))
                tvPlace.setText(applyVoucher.getPlace());
            if(!TextUtils.isEmpty(applyVoucher.getSponsorName()))
                tvSponsor.setText(applyVoucher.getSponsorName());
            // The applicant is shown as name(mobile), and only when both parts are present.
            if(!TextUtils.isEmpty(applyVoucher.getApplyName()) && !TextUtils.isEmpty(applyVoucher.getApplyMobile()))
                tvApplicant.setText(applyVoucher.getApplyName() + "(" + applyVoucher.getApplyMobile() + ")");
            // The amount is joined to a string first, so MessageFormat inserts it as it is instead
            // of applying locale number formatting such as grouping separators. Zero or negative
            // amounts show the word for free.
            if(applyVoucher.getMoney() > 0)
                tvMoney.setText(MessageFormat.format("¥ {0}", applyVoucher.getMoney() + ""));
            else
                tvMoney.setText("免费");
        }
    }

    /**
     * 根据输入的文字生成一张二维码图片
     *
     * @param content 必须要输入的参数
     * @param width  指定宽度
     * @param height 指定高度
     */
    private Bitmap generateBitmap(String content, int width, int height) {
        // The hint makes the encoder treat the content as UTF-8, so non-ASCII ticket text encodes
        // correctly.
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            /**
             * @1 需要转化的文字
             * @2 format转化格式
             * @3 width图片宽度
             * @4 height图片高度
             * @5 hints设置字符编码类型
             */
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // One int per pixel in row-major order. For 200 by 200 that is 40000 entries, and
            // module (x=3, y=2) lands at index 2*200+3 = 403. Set modules become 0, which RGB_565
            // draws as black, and the rest become white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }
            /**
             * @1 pixels颜色
             * @2 offset开始点
             * @3 stride每行元素个数,其实就是图片宽度
             * @4 width图片宽度
             * @5 height图片高度
             */
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);

        } catch (WriterException e) {
            // On an encode failure the stack trace is printed and null is returned to the caller.
            e.printStackTrace();
        }
        return null;
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        llActivity.setOnClickListener(this);
        tvContactSponsor.setOnClickListener(this);
        llIssueActivity.setOnClickListener(this);
        llSaveApplyVoucher.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_activity:
                gotoDetailsActivity();
                break;
            case R.id.tv_contact_sponsor:
                contactSponsor();
                break;
            case R.id.ll_issue_activity:
                gotoIssueActivity();
                break;
            case R.id.ll_save_apply_voucher:
                saveApplyVoucher();
                break;
        }
    }

    /**
     * 保存电子票
     */
    private void saveApplyVoucher() {
        // The heights of the top bar and the save bar are measured at click time, after layout.
        // They are handed to ScreenShot.shoot together with the target folder and file name.
        int topHeight = llReturn.getMeasuredHeight();
        int bottomHeight = llSaveApplyVoucher.getMeasuredHeight();
        String path = Environment.getExternalStorageDirectory().getPath() + "/hdb/二维码/";
        // The file name contains the activity title, so two vouchers for the same activity get the
        // same file name.
        String filename = "电子票-" + applyVoucher.getActicityTitle() + ".jpg";
        ScreenShot.shoot(this, topHeight, bottomHeight, path, filename);
    }

    /**
     * 跳转发布Activity
     */
    private void gotoIssueActivity() {
        Intent intent = new Intent(this, IssueActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转活动详情
     */
    private void gotoDetailsActivity() {
        Intent intent = new Intent(this, DetailsActivity.class);
        // The details screen receives the activity's id under the "activityId" extra.
        intent.putExtra("activityId", applyVoucher.getActicityId());
        startActivity(intent);
    }

    /**
     * 联系发起方
     */
    private void contactSponsor() {
        // ACTION_DIAL only opens the dialer with the number filled in and needs no call
        // permission. trim removes whitespace around the stored mobile number.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + applyVoucher.getSponsorMobile().trim()));
        startActivity(intent);
    }

}
