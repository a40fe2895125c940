/*
 * Feeds a QR picture through the capture screen's album option from two callers. For the first
 * page's scan button the scanned text comes back as a toast; for the invitation code input it
 * fills the edit text. scan draws a real QR code with ZXing, saves it as a PNG and returns it as
 * the gallery result, so the capture screen is given actual QR image data to read.
 */
package com.garlaren.yongzhenhui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.main.MainActivity;
import com.garlaren.yongzhenhui.mine.activity.MipcaActivityCapture;
import com.garlaren.yongzhenhui.mine.activity.SingleInputActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class ScanJobTest extends ShopTestBase {
    /** The first page's 扫一扫 and the invitation code field both get the text of a scanned QR picture. */
    @Test
    public void scannedTextComesBackToFirstPageAndInvitationCode() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.right_view_zxing);
        MipcaActivityCapture scanner = follow(main, MipcaActivityCapture.class);
        scan(scanner, "https://yzh.example/goods/101");
        deliverResult(main, scanner);
        assertEquals("https://yzh.example/goods/101", ShadowToast.getTextOfLatestToast());

        // The pageTag and singleTitle extras set up the input screen as the invitation code field,
        // and that field offers the scan button.
        SingleInputActivity input = start(SingleInputActivity.class, new Intent()
                .putExtra("pageTag", "invitationcode").putExtra("singleTitle", "邀请码"));
        click(input, R.id.tv_zxing_code);
        scanner = follow(input, MipcaActivityCapture.class);
        scan(scanner, "YZ7K3Q");
        deliverResult(input, scanner);
        assertEquals("YZ7K3Q", text(input, R.id.single_edittext));
    }

    /** Picks a QR picture of the text from the album, as the gallery would hand it back. */
    private static void scan(MipcaActivityCapture scanner, String text) throws Exception {
        click(scanner, R.id.tv_scan_album);
        // The encoder returns a 240 by 240 matrix including the quiet zone, and the loop copies it
        // pixel by pixel into an RGB image of the same size.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Set modules become black (0) and empty ones white (0xFFFFFF), giving the
                // dark-on-light code a reader expects.
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File png = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", png);
        // The album tap started a pick for result. Answering that same intent with the PNG's file
        // URI plays the gallery's part, and idle lets the capture screen handle it before the
        // caller receives the result.
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
    }
}
