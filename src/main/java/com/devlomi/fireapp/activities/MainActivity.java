/*
 * Hosts the three pages in a ViewPager and handles the menu's settings entry. It also receives the
 * contact list's row, photo and invite clicks through UserAdapter.UserActionListener. A row click
 * creates the chat in Realm, then switches the pager to the chats page.
 */
package com.devlomi.fireapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.devlomi.fireapp.activities.settings.SettingsActivity;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.RealmHelper;
import com.itbooh.minichat.R;

import app.main.ui.MainPagerAdapter;
import app.main.ui.UserAdapter;

/**
 * The main screen: calls, chats and contacts pages. A contact's row opens its chat on the chats
 * page, its photo shows the user, an invite row offers an SMS invitation.
 */
public class MainActivity extends BaseActivity implements UserAdapter.UserActionListener {
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.view_pager);
        // With this behaviour, only the visible page's fragment is resumed; the other pages stay
        // at most started.
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is handled here; any other item goes to the superclass.
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true opts this screen in to the presence tracking hook declared by the base
     * activity.
     */
    @Override
    public boolean usesPresenceTracking() {
        return true;
    }

    @Override
    public void onRowClick(User user) {
        RealmHelper.getInstance().createChatForUser(user);
        // Index 1 is the second page, the chats page in the calls, chats, contacts order, so the
        // user lands where the new chat is listed.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onPhotoClick(User user) {
        ImageView photo = new ImageView(this);
        // The default image is set first. Glide replaces it only when the user has a photo, so a
        // null photo leaves the placeholder.
        photo.setImageResource(R.drawable.user_img);
        if (user.getPhoto() != null) Glide.with(this).load(user.getPhoto()).into(photo);
        new AlertDialog.Builder(this).setTitle(user.getProperUserName()).setView(photo).show();
    }

    @Override
    public void onInviteClick(String phone) {
        // The smsto URI addresses the number, and the sms_body extra prefills the invitation text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", getString(R.string.invite_text));
        startActivity(intent);
    }
}
