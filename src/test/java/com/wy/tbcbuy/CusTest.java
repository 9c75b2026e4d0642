package com.wy.tbcbuy;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wy.tbcbuy.ui.MainActivity;
import com.wy.tbcbuy.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom-order tab (CusFragment). */
public class CusTest extends AppTest {

    @Test
    public void customOrderRefusesGapsUploadsSampleAndSubmits() throws Exception {
        MainActivity main = start(MainActivity.class);
        View root = main.getWindow().getDecorView();
        root.findViewById(R.id.main_cus).performClick();
        root.findViewById(R.id.cus_submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        loginAs(1, "13600000001");
        submit(root, "请选择产品类别");
        root.findViewById(R.id.cus_category).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final View panel = pop.getContentView();
        waitFor("categories", new Callable<Boolean>() {
            public Boolean call() {
                return viewWithText(panel, "细木工板") != null;
            }
        });
        viewWithText(panel, "细木工板").performClick();
        assertFalse(pop.isShowing());
        TextView category = root.findViewById(R.id.cus_category);
        assertEquals("细木工板", category.getText().toString());

        int[] before = {R.id.cus_name, R.id.cus_color, R.id.cus_length, R.id.cus_width, R.id.cus_height,
                R.id.cus_count, R.id.cus_cycle};
        String[] beforeRefusals = {"请输入产品名称", "请输入颜色", "请输入长", "请输入宽", "请输入厚", "请输入定制数量", "请输入交货周期"};
        fill(root, before, beforeRefusals);
        submit(root, "请上传样图");
        root.findViewById(R.id.cus_img).performClick();
        pickImage(main, (ImageView) root.findViewById(R.id.cus_img));
        int[] after = {R.id.cus_company, R.id.cus_link, R.id.cus_phone, R.id.cus_address};
        fill(root, after, new String[]{"请输入公司名称", "请输入联系人", "请输入联系电话", "请输入收货地址"});
        submit(root, "提交成功");
        assertEquals("", category.getText().toString());
        for (int id : before) assertEquals("", ((TextView) root.findViewById(id)).getText().toString());
        submit(root, "请选择产品类别");
    }

    /** Each field in turn: submit is refused with its message, then the field is filled. */
    private static void fill(View root, int[] ids, String[] refusals) throws Exception {
        for (int k = 0; k < ids.length; k++) {
            submit(root, refusals[k]);
            ((TextView) root.findViewById(ids[k])).setText("1" + k);
        }
    }

    private static void submit(View root, String toast) throws Exception {
        root.findViewById(R.id.cus_submit).performClick();
        waitForToast(toast);
    }
}
