/*
 * Builds the settings tab: a top bar and one grouped list of rows that open the ImgPActivity
 * setting screen, help, agreement, privacy and feedback web pages, the app store rating page and
 * an about screen. The first row is a switch that changes which of two launcher entry activities
 * is enabled through PackageManager, and stores the choice under the "isCal" preference key.
 * onCreateView inflates the layout and calls initView, which must find the top bar and the list
 * before initGroupListView adds rows to that list.
 */
package com.solvalor.privatearea.fragment

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.solvalor.privatearea.MyApplication
import com.solvalor.privatearea.R
import com.solvalor.privatearea.activity.AboutActivity
import com.solvalor.privatearea.activity.ImgPActivity
import com.solvalor.privatearea.activity.WebActivity
import com.solvalor.privatearea.util.MyUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIResHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView

class MeFragment : BaseFragment(){
    private lateinit var  mTopBar:QMUITopBarLayout
    private lateinit var mGroupListView: QMUIGroupListView
    /**
     * The switch handler keeps one of these two components enabled and the other disabled, so both
     * names must match activities declared for this package.
     */
    var defaultComponent = ComponentName(MyApplication.getContext(), "com.solvalor.privatearea.activity.SplashActivity")
    var aliasCalComponent = ComponentName(MyApplication.getContext(), "com.solvalor.privatearea.activity.SplashActivity2")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_me, container, false)
        initView(view)
        return view
    }

    private fun initView(view:View){
        mTopBar = view.findViewById(R.id.mine_topbar)
        mTopBar.setTitle(R.string.mine)
        mGroupListView = view.findViewById(R.id.groupListView)
        initGroupListView()
        Log.i("tabtest","2")
    }
    private fun initGroupListView(){
        // The row height comes from a theme attribute so that the switch row matches the list's
        // standard item height.
        val size = QMUIResHelper.getAttrDimen(context, R.attr.qmui_list_item_height)
        val  modeItem = mGroupListView.createItemView(
            ContextCompat.getDrawable(context!!,R.mipmap.calculator_set),
                getString(R.string.item_mode),
                getString(R.string.item_mode_help),
                QMUICommonListItemView.VERTICAL,
                QMUICommonListItemView.ACCESSORY_TYPE_SWITCH, size
        )
        // Switches the launcher entry between the default activity and the calculator alias
        modeItem.switch.setOnCheckedChangeListener { button, b ->
            if (b){
                // Enabling the new entry before disabling the old one means there is never a
                // moment when both components are disabled.
                enableComponent(aliasCalComponent)
                disableComponent(defaultComponent)
                // This flag is read below to restore the switch state the next time the list is
                // built.
                MyUtils.getEditor().edit().putBoolean("isCal",true).apply()
            }else{
                disableComponent(aliasCalComponent)
                enableComponent(defaultComponent)
                MyUtils.getEditor().edit().putBoolean("isCal",false).apply()
            }
        }
        // Checking the switch here happens after the listener is attached, so the listener fires
        // again; the enable and disable helpers return early when the state already matches, so in
        // practice only the preference is rewritten.
        if (MyUtils.getEditor().getBoolean("isCal",false)){
            modeItem.switch?.run {
                isChecked = true
            }
        }

        val  modifyItem = mGroupListView.createItemView(resources.getString(R.string.item_modify))
        modifyItem.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val  helpItem = mGroupListView.createItemView(resources.getString(R.string.item_help))
        helpItem.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val  agreement = mGroupListView.createItemView(resources.getString(R.string.item_agreement))
        agreement.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val  privacy = mGroupListView.createItemView(resources.getString(R.string.item_privacy))
        privacy.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val  feedback = mGroupListView.createItemView(resources.getString(R.string.item_feedback))
        feedback.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val  scoreItem = mGroupListView.createItemView(resources.getString(R.string.item_score))
        scoreItem.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON

        val  aboutItem = mGroupListView.createItemView(resources.getString(R.string.item_about))
        aboutItem.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON


        // context!! throws if the fragment is detached when the row is clicked; the other web and
        // about rows share this behaviour.
        val onItemModify = View.OnClickListener { ImgPActivity.startSet(context!!) }

        val onItemHelp = View.OnClickListener { WebActivity.start(context!!,"http://203.0.113.10/encryptionhelp.html","help") }

        val onItemAgreement = View.OnClickListener { WebActivity.start(context!!,"http://203.0.113.10/mscxy.html","agreement") }

        val onItemPrivacy = View.OnClickListener { WebActivity.start(context!!,"http://203.0.113.10/mscjmzc.html","privacy") }

        val onItemFeedback = View.OnClickListener { WebActivity.start(context!!,"http://203.0.113.10/encryptionfeedback.html","help") }

        val onItemScore = View.OnClickListener {
            // The market scheme hands the package name to whatever store app handles ACTION_VIEW
            // for that URI.
            val intent  = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+(MyApplication.getContext()).packageName));
            // If no app can handle the intent, startActivity throws ActivityNotFoundException, and
            // the catch shows a short toast instead; context?.run skips the launch when the
            // fragment has no context.
            try {
                context?.run { startActivity(intent) }
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show()
            }
        }


        val radius = QMUIDisplayHelper.dp2px(context, 20)
        // The order of addItemView calls sets the row order; the mode row gets a null click
        // listener because its switch handles input.
        val section = QMUIGroupListView.newSection(context)
                .addItemView(modeItem, null)
                .addItemView(modifyItem,onItemModify)
                .addItemView(helpItem,onItemHelp)
                .addItemView(agreement,onItemAgreement)
                .addItemView(privacy,onItemPrivacy)
                .addItemView(feedback,onItemFeedback)
                .addItemView(scoreItem,onItemScore)
                .addItemView(aboutItem) { AboutActivity.start(context!!) }



        // No rows appear in the list until the section is added here.
        section.addTo(mGroupListView)
    }

    /**
     * Reads the current setting first and writes ENABLED only when it differs, so a component
     * still in its manifest default state also gets an explicit write. DONT_KILL_APP keeps the
     * running process alive while the entry changes.
     */
    private fun  enableComponent(componentName:ComponentName){
        val packageManager = MyApplication.getContext().packageManager
        val state = packageManager.getComponentEnabledSetting(componentName)
        if(PackageManager.COMPONENT_ENABLED_STATE_ENABLED == state)return
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP)
    }

    /**
     * Mirrors enableComponent: it returns early when the component is already DISABLED, and
     * otherwise writes DISABLED without killing the app.
     */
    private fun  disableComponent(componentName:ComponentName){
        val packageManager = MyApplication.getContext().packageManager
        val state = packageManager.getComponentEnabledSetting(componentName)
        if(PackageManager.COMPONENT_ENABLED_STATE_DISABLED == state)return
        packageManager.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP)
    }
}
