/*
 * Tests the custom-order tab. A visitor's submit leads to login. After login, each required field
 * is left empty in turn to check its refusal toast and is then filled, with the sample image
 * checked between the two field groups. A successful submit clears the category and the first
 * group.
 */
package com.wy.tbcbuy;

import android.view.View;
import android.widget.PopupWindow;

import com.wy.tbcbuy.ui.MainActivity;
import com.wy.tbcbuy.ui.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The custom-order tab (CusFragment). */
public class CusTest extends AppTest {

    @Test
    public void customOrderRefusesGapsUploadsSampleAndSubmits() throws Exception {
        MainActivity main = openMainTab(R.id.main_cus);
        View root = root(main);
        click(root, R.id.cus_submit);
        started(main, LoginActivity.class);

        loginAs(1, "13600000001");
        submit(root, "请选择产品类别");
        click(root, R.id.cus_category);
        PopupWindow pop = popupWindow();
        clickText(pop.getContentView(), "细木工板");
        assertFalse(pop.isShowing());
        assertEquals("细木工板", textOf(root, R.id.cus_category));

        // The fields are filled in the order in which submit checks them, and a field filled out
        // of order would make the expected toast differ.
        int[] before = {R.id.cus_name, R.id.cus_color, R.id.cus_length, R.id.cus_width, R.id.cus_height,
                R.id.cus_count, R.id.cus_cycle};
        String[] beforeRefusals = {"请输入产品名称", "请输入颜色", "请输入长", "请输入宽", "请输入厚", "请输入定制数量", "请输入交货周期"};
        fill(root, before, beforeRefusals);
        submit(root, "请上传样图");
        pickImageShownIn(main, R.id.cus_img, "sample.png");
        int[] after = {R.id.cus_company, R.id.cus_link, R.id.cus_phone, R.id.cus_address};
        fill(root, after, new String[]{"请输入公司名称", "请输入联系人", "请输入联系电话", "请输入收货地址"});
        submit(root, "提交成功");
        // After success the category and the first group are empty, so the next submit is refused
        // at the category again.
        assertEquals("", textOf(root, R.id.cus_category));
        for (int id : before) assertEquals("", textOf(root, id));
        submit(root, "请选择产品类别");
    }

    /** Each field in turn: submit is refused with its message, then the field is filled. */
    private static void fill(View root, int[] ids, String[] refusals) throws Exception {
        // refusals[k] must be the toast for an empty ids[k], and each field gets a distinct value
        // such as 10, 11 or 12.
        for (int k = 0; k < ids.length; k++) {
            submit(root, refusals[k]);
            type(root, ids[k], "1" + k);
        }
    }

    private static void submit(View root, String toast) throws Exception {
        click(root, R.id.cus_submit);
        waitForToast(toast);
    }
}
