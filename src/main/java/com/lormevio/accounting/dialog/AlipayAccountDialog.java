/*
 * Lets the user pick an Alipay account from a list read from a JSON file in app storage. Each
 * show() rereads the file, drops repeated account-and-name pairs and refreshes the list. The
 * adapter ticks the row equal to selectedAccount. A tap stores that row as selected, reports it to
 * the listener and closes the dialog, so callers set the current selection and the listener before
 * show().
 */
package com.lormevio.accounting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jsoniter.JsonIterator;
import com.jsoniter.spi.TypeLiteral;
import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.mineWallet.MoneyWithdrawActivity;
import com.lormevio.accounting.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Alipay accounts saved by MoneyWithdrawActivity; tapping one selects it.
 */
public class AlipayAccountDialog extends Dialog {

    public interface OnAccountSelectListener {
        void onAccountSelected(Account account);
    }

    /**
     * A plain bean with an empty constructor and setters, so the JSON reader can build entries
     * from the file.
     */
    public static class Account {
        private String account;
        private String name;

        public Account() {
        }

        public Account(String account, String name) {
            this.account = account;
            this.name = name;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Backs the adapter directly. show() refills it in place, which is why notifyDataSetChanged
     * must follow each refill.
     */
    private final List<Account> accounts = new ArrayList<>();
    private final ArrayAdapter<Account> listAdapter;
    private final TextView emptyView;
    /**
     * Compared by value, not identity, so an Account built by the caller still ticks the matching
     * row read from the file.
     */
    private Account selectedAccount;
    private OnAccountSelectListener onAccountSelectListener;

    public AlipayAccountDialog(Context context) {
        super(context, R.style.dialog2);
        setContentView(R.layout.dialog_alipay_account);
        emptyView = findViewById(R.id.tv_empty);
        ListView listView = findViewById(R.id.lv_accounts);
        listAdapter = new ArrayAdapter<Account>(context, R.layout.item_alipay_account, accounts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_alipay_account, parent, false);
                // Each row's text is the account followed by the name in full-width parentheses.
                Account account = getItem(position);
                ((TextView) view.findViewById(R.id.tv_account)).setText(account.getAccount() + "（" + account.getName() + "）");
                // INVISIBLE rather than GONE keeps the tick's space, so rows line up whether or
                // not they are selected.
                view.findViewById(R.id.tv_selected).setVisibility(isSame(account, selectedAccount) ? View.VISIBLE : View.INVISIBLE);
                return view;
            }
        };
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from accounts, the deduplicated list the adapter shows, so tap positions
                // match the rows.
                selectedAccount = accounts.get(position);
                if (onAccountSelectListener != null) {
                    onAccountSelectListener.onAccountSelected(selectedAccount);
                }
                dismiss();
            }
        });
    }

    public void setSelectedAccount(Account account) {
        this.selectedAccount = account;
    }

    public void setOnAccountSelectListener(OnAccountSelectListener listener) {
        this.onAccountSelectListener = listener;
    }

    @Override
    public void show() {
        // Example: a file holding A/x, A/x, A/y shows two rows, A/x and A/y. The same account
        // under a different name counts as a separate entry.
        accounts.clear();
        for (Account account : readAccounts()) {
            boolean duplicate = false;
            for (Account shown : accounts) {
                if (isSame(shown, account)) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                accounts.add(account);
            }
        }
        listAdapter.notifyDataSetChanged();
        // The empty text appears when the file is missing, cannot be read or holds no accounts.
        emptyView.setVisibility(accounts.isEmpty() ? View.VISIBLE : View.GONE);
        super.show();
    }

    private List<Account> readAccounts() {
        File file = new File(getContext().getFilesDir(), MoneyWithdrawActivity.ALIPAY_ACCOUNT_FILE);
        if (file.exists()) {
            try {
                List<Account> list = JsonIterator.deserialize(JZApp.getJsonConfig(),
                        AppUtils.readStream(new FileInputStream(file)), new TypeLiteral<List<Account>>() {
                        });
                // A null result from the reader also falls back to an empty list, so show() never
                // iterates null.
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                // An unreadable file shows as no saved accounts.
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns false when either side is null, so with no selection no row is ticked.
     */
    private static boolean isSame(Account a, Account b) {
        return a != null && b != null && TextUtils.equals(a.getAccount(), b.getAccount())
                && TextUtils.equals(a.getName(), b.getName());
    }
}
