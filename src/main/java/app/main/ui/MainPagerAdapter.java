/*
 * Supplies the three pages of a FragmentPagerAdapter, which are calls, chats and contacts in that
 * order at positions 0 to 2. A new fragment instance is built on each getItem call.
 */
package app.main.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.devlomi.fireapp.activities.main.contacts.ContactsFragment;
import com.devlomi.fireapp.activities.main.calls.CallsFragment;
import com.devlomi.fireapp.activities.main.chats.ChatsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {



    /**
     * Must equal the number of cases in getItem. A larger value makes the pager ask for a position
     * that reaches the default branch and throws.
     */
    private int pageCount = 3;

    public MainPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        switch (position)
        {
            case 0:
                return new CallsFragment();
            case 1:
                return new ChatsFragment();
            case 2:
                return new ContactsFragment();

            default:
                throw new IllegalStateException("Not implemented Fragment exception");

        }
    }


}
