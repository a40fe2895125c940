/*
 * Walks the optometry-way screen's branches against the test server: reusing a saved prescription,
 * booking at a shop, booking at home, and filling the contact through the system contacts picker.
 * Each screen is opened by a click, taken with follow, filled and confirmed, and its result is
 * handed to the caller with deliverResult, so the caller sees a value only when these steps run in
 * that order. The helpers form and input share the single-input screen between the contact and
 * phone fields. pickDate sets the date dialog, and myAppointments reads the stored booking back
 * from the member's list.
 */
package com.garlaren.yongzhenhui.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.cart.activity.OptometryAppointmentHomeActivity;
import com.garlaren.yongzhenhui.cart.activity.OptometryAppointmentShopActivity;
import com.garlaren.yongzhenhui.cart.activity.OptometrySingleInputActivity;
import com.garlaren.yongzhenhui.cart.activity.OptometryWayActivity;
import com.garlaren.yongzhenhui.cart.activity.OwnPlaceActivity;
import com.garlaren.yongzhenhui.cart.activity.SettlementCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OptometryCenterActivity;
import com.garlaren.yongzhenhui.mine.activity.MineAppointmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class AppointmentJobTest extends ShopTestBase {
    /** Checkout → optometry way → own prescription → the chosen one comes back to checkout. */
    @Test
    public void ownPrescriptionReturnsToCheckout() throws Exception {
        login();
        // Stores a prescription directly on the server, so the own-prescription list has a row
        // with the note "own" to pick.
        String saved = post("optometry.do?method=save", "member_id=10001&gtype=x&pic=00&desc=own");
        // Keeps only the digits after "optometry_id": in the reply; a reply holding
        // "optometry_id":42 gives "42", which must later equal the tag that the way screen
        // returns.
        String id = saved.replaceAll("(?s).*\"optometry_id\":(\\d+).*", "$1");
        // the goods part of checkout is CheckoutJobTest's; an empty selection is enough to open the way screen
        SettlementCenterActivity checkout = start(SettlementCenterActivity.class, new Intent().putExtra("objIdents", ""));
        click(checkout, R.id.ll_order_detail_optometry);
        OptometryWayActivity way = follow(checkout, OptometryWayActivity.class);
        click(way, R.id.ll_own);
        OptometryCenterActivity center = follow(way, OptometryCenterActivity.class);
        // The list is the second child of the container with id lv_order_center_list, so it is
        // reached by index rather than by id.
        ListView list = (ListView) ((ViewGroup) center.findViewById(R.id.lv_order_center_list)).getChildAt(1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Building row 0 from the adapter gives its views without waiting for layout; its check
        // box is then tapped to choose this prescription.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains("备注：own"));
        ((CheckBox) row.findViewById(R.id.tv_optometry_choose)).performClick();
        // right_view confirms the chosen prescription and closes the center screen with its
        // result.
        click(center, R.id.right_view);
        deliverResult(way, center);
        assertTrue(way.isFinishing());
        // The way screen passes the prescription id on under optometryWayTag, and it must match
        // the id saved at the start.
        assertEquals(id, shadowOf(way).getResultIntent().getStringExtra("optometryWayTag"));
        deliverResult(checkout, way);
        assertEquals("使用自己的验光单", text(checkout, R.id.tv_choose_optometry_way));
    }

    /** Shop appointment: contact, phone, date, shop, note; saved, handed back as 到店验光 and listed. */
    @Test
    public void shopAppointmentIsSavedAndListed() throws Exception {
        login();
        // A fresh phone marks this booking, so myAppointments can tell its row apart from earlier
        // ones.
        String phone = newPhone();
        OptometryWayActivity way = start(OptometryWayActivity.class, new Intent());
        OptometryAppointmentShopActivity shop = form(way, R.id.ll_appoinment_shop, OptometryAppointmentShopActivity.class, "李四", phone);
        pickDate(shop);
        click(shop, R.id.et_address);
        OwnPlaceActivity place = follow(shop, OwnPlaceActivity.class);
        ListView places = (ListView) place.findViewById(R.id.lv_own_place);
        waitFor(() -> places.getAdapter() != null);
        // The first text of row 1 is the shop name; it is read before the tap so the form and the
        // list can both be compared with it.
        String name = texts(places.getAdapter().getView(1, null, places)).get(0);
        // Tapping the row opens a confirmation dialog, and the dialog's positive button hands the
        // shop back.
        places.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yzh_positive).performClick();
        deliverResult(shop, place);
        assertEquals(name, text(shop, R.id.et_address));
        type(shop, R.id.et_message, "请带旧眼镜");
        click(shop, R.id.tv_confirm);
        // Saving goes through the server, so the test waits until the form finishes itself.
        waitFor(shop::isFinishing);
        deliverResult(way, shop);
        // The way screen reports the chosen kind of optometry in optometryWayType.
        assertEquals("到店验光", shadowOf(way).getResultIntent().getStringExtra("optometryWayType"));
        List<String> listed = myAppointments(phone);
        assertTrue(listed.contains("联系人：李四"));
        assertTrue(listed.contains("门店：" + name));
        // The list shows the date without zero padding, in the same format pickDate finds in the
        // form field.
        assertTrue(listed.contains("预约时间：2030-5-6"));
        // The note is not among the list row's texts, so it is checked in the server's raw
        // appointment list.
        assertTrue(post("appointments.do?method=list", "member_id=10001").contains("\"message\":\"请带旧眼镜\""));
    }

    /** Home appointment with a typed address and the location fill; saved and listed. */
    @Test
    public void homeAppointmentWithLocatedAddress() throws Exception {
        login();
        String phone = newPhone();
        OptometryWayActivity way = start(OptometryWayActivity.class, new Intent());
        OptometryAppointmentHomeActivity home = form(way, R.id.ll_appoinment_home, OptometryAppointmentHomeActivity.class, "赵六", phone);
        click(home, R.id.et_address);
        OptometrySingleInputActivity in = follow(home, OptometrySingleInputActivity.class);
        click(in, R.id.iv_address);
        // The location button fills the address field asynchronously; typing the detail before it
        // is filled would leave the located part out of the final address.
        waitFor(() -> text(in, R.id.et_appointment_address).length() > 0);
        type(in, R.id.et_appointment_address_detail, "1号");
        click(in, R.id.right_view);
        deliverResult(home, in);
        // The form's address is the located text followed by the typed detail.
        assertEquals("北京市东城区东长安街1号", text(home, R.id.et_address));
        pickDate(home);
        click(home, R.id.tv_confirm);
        waitFor(home::isFinishing);
        deliverResult(way, home);
        assertEquals("上门验光", shadowOf(way).getResultIntent().getStringExtra("optometryWayType"));
        assertTrue(myAppointments(phone).contains("联系人：赵六"));
        // A home booking is stored with empty shop name, shop phone and shop address fields next
        // to the typed address.
        assertTrue(post("appointments.do?method=list", "member_id=10001")
                .contains("\"linkmobile\":\"" + phone + "\",\"storename\":\"\",\"storephone\":\"\",\"storeaddress\":\"\","
                        + "\"address\":\"北京市东城区东长安街1号\""));
    }

    /** The contacts picker fills both the contact and the phone. */
    @Test
    public void contactsPickerFillsContactAndPhone() throws Exception {
        // Registers the one-contact provider under the contacts authority, so the picker's result
        // URI resolves to it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        OptometryAppointmentShopActivity shop = start(OptometryAppointmentShopActivity.class, new Intent());
        click(shop, R.id.et_contact);
        OptometrySingleInputActivity in = follow(shop, OptometrySingleInputActivity.class);
        click(in, R.id.iv_phone);
        // The phone button starts a pick for result; peeking leaves that request in place, and
        // receiveResult then answers it.
        Intent pick = shadowOf(in).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI ends with "7", the _ID of the provider's only row.
        shadowOf(in).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The single-input field shows the contact's name; the number from the same row is carried
        // back too, as the shop form's two fields then show.
        assertEquals("王五", text(in, R.id.et_appointment_phone));
        click(in, R.id.right_view);
        deliverResult(shop, in);
        assertEquals("王五", text(shop, R.id.et_contact));
        assertEquals("13911112222", text(shop, R.id.et_phone));
    }

    /** One contact, 王五 13911112222, for every query of the contacts provider. */
    public static class Contacts extends ContentProvider {
        /**
         * Every query returns a new one-row cursor, whatever the URI, projection or selection,
         * with name, id and number columns, so any lookup the picker flow makes reads that same
         * row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts._ID, ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"王五", "7", "13911112222"});
            return c;
        }

        /**
         * Returning true marks the provider as loaded; the type and write operations below do
         * nothing and return null or zero.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the appointment form from the way screen's row and fills in the contact and the phone. */
    private static <T extends Activity> T form(OptometryWayActivity way, int row, Class<T> cls, String contact, String phone) {
        click(way, row);
        T form = follow(way, cls);
        // Each field opens its own single-input screen, and pageTag tells that screen which field
        // it serves.
        input(form, R.id.et_contact, "contact", contact);
        input(form, R.id.et_phone, "phone", phone);
        return form;
    }

    /** Types the text on OptometrySingleInputActivity opened from the field and confirms it. */
    private static void input(Activity form, int field, String pageTag, String text) {
        click(form, field);
        OptometrySingleInputActivity in = follow(form, OptometrySingleInputActivity.class);
        // Checks that the screen was opened for the intended field.
        assertEquals(pageTag, in.getIntent().getStringExtra("pageTag"));
        // The contact and the phone are both typed into et_appointment_phone, the screen's input
        // field.
        type(in, R.id.et_appointment_phone, text);
        click(in, R.id.right_view);
        deliverResult(form, in);
        // After deliverResult the form's field must show exactly the typed text.
        assertEquals(text, text(form, field));
    }

    /**
     * Opens the date dialog from et_time, sets a date, confirms it and checks the field; the
     * picker counts months from zero, so month index 4 is shown as 5, with no zero padding.
     */
    private static void pickDate(Activity form) {
        click(form, R.id.et_time);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2030, 4, 6);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle is called after the button tap and before the field is read.
        idle();
        assertEquals("2030-5-6", text(form, R.id.et_time));
    }

    /** Texts of the my-appointments row (home cell 6) showing this phone. */
    private static List<String> myAppointments(String phone) throws Exception {
        // Opens the my-appointments screen from home cell 6, with its own freshly loaded list.
        MineAppointmentActivity mine = fromHomeCell(6, MineAppointmentActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.lv_appointment_list);
        waitFor(() -> list.getAdapter() != null);
        // Rows are built one at a time from the adapter, and the first row whose texts include the
        // phone is returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = texts(list.getAdapter().getView(i, null, list));
            if (texts.contains(phone)) {
                return texts;
            }
        }
        // Reaching this point means no row carries the phone, so the booking was not listed.
        throw new AssertionError("not listed: " + phone);
    }
}
