/*
 * Shows a QR code image full screen, decoded from the encoded bytes in the "bitmap" intent extra,
 * with a 300 ms fade on entry. Tapping the image sets a fade return transition and then closes the
 * screen after that transition plays.
 */
package com.jalvadex.devicesetting.together.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.transition.Fade;
import android.view.View;
import android.widget.ImageView;

import com.jalvadex.common.baseActivity.MyBaseActivity;
import com.jalvadex.common.utils.FindView;
import com.jalvadex.devicesetting.R;

public class LargeQrCodeActivity extends MyBaseActivity implements View.OnClickListener {
    ImageView ivLargeQrCode;

    private void doViewUI() {
        ivLargeQrCode = (ImageView) FindView.getView(this, R.id.iv_large_qrCode);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_large_qr_code;
    }

    @Override
    protected void initView() {
        doViewUI();
        //默认是CHANGE_BOUNDS，还可以是Explode（分解）、Slide（从边缘出入）和Fade（淡入/淡出）
        // CHANGE_BOUNDS支持view的属性变换动画，具体属性可以看TransitionSet
        Fade fade = new Fade();
        fade.setDuration(300);
        getWindow().setEnterTransition(fade);
        // The caller must supply this extra. decodeByteArray returns null for bytes it cannot
        // decode, which leaves the image empty.
        byte[] bis = getIntent().getByteArrayExtra("bitmap");

        Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
        ivLargeQrCode.setImageBitmap(bitmap);
        ivLargeQrCode.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_large_qrCode) {
            Fade returnTransition = new Fade();
            // The return transition is set just before finishAfterTransition so that the exit also
            // fades.
            getWindow().setReturnTransition(returnTransition);
            finishAfterTransition();
        }
    }
}
