/*
 * Second step of the article editor: the article body is edited as numbered pages, and each page
 * is a child EditContentFragment tagged "1", "2", and so on. A page popup switches pages or
 * creates a new one, and a content popup adds a text block or a title to the current page. A
 * picked or photographed image goes through CropImageActivity, comes back as a broadcast, is
 * uploaded by the presenter, and is then added to the current page. Save and submit first flatten
 * every page into the host EditActivity's Article, with "NextPage" markers between pages, and then
 * call the presenter for the article type.
 */
package com.velretia.news.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velretia.model.ciku.entity.Article;
import com.velretia.model.ciku.entity.ArticleItem;
import com.velretia.model.ciku.entity.EditIntentData;
import com.velretia.model.ciku.net.request.UploadImgReq;
import com.velretia.model.ciku.net.response.SaveArticleResp;
import com.velretia.model.ciku.net.response.UploadArticleResp;
import com.velretia.model.ciku.net.response.UploadImgResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.presenter.Edit2Presenter;
import com.velretia.news.ui.activity.ArticleListCikuActivity;
import com.velretia.news.ui.activity.CropImageActivity;
import com.velretia.news.ui.activity.EditActivity;
import com.velretia.news.ui.views.Edit2View;
import com.velretia.news.util.TextSizeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the page fragments and acts as the Edit2View callback target of Edit2Presenter. Set-up
 * depends on order: onCreateView reads the arguments, and onViewCreated must build the page popup
 * before initDatas reads its child count.
 */
public class Edit2Fragment extends BaseFragment implements Edit2View {
    public static final String TAG="edit2";

    @BindView(R.id.text_add_image)
    TextView textAddImage;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.text_nextpage)
    TextView textNextPage;
    @BindView(R.id.text_add_text)
    TextView textAddText;
    @BindView(R.id.text_save_article)
    TextView textSaveArticle;

    /**
     * Set only after a special article is saved successfully. It then points at the host
     * activity's Article.
     */
    private Article saveArticle;
    @BindView(R.id.text_submit)
    TextView textSubmit;

    @BindView(R.id.text_title_count)
    TextView textTitleCount;

    /**
     * Inflated layout, also used as the anchor view for both popup windows.
     */
    private View rootView;
    /**
     * Vertical list of page labels with the "新建页" item always last, so its child count is the
     * number of pages plus one.
     */
    private LinearLayout pagePop;
    private LinearLayout contentPop;

    private PopupWindow popupWindow;
    private PopupWindow popupContent;

    private AlertDialog dialogNextPage;
    private EditText editNextPage;

    private AlertDialog alertDialog;
    /**
     * Page that receives new text, titles and uploaded images, and whose tag onSaveInstanceState
     * stores.
     */
    private EditContentFragment currentFragment;

    public EditContentFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(EditContentFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    private Receiver receiver;

    private Edit2Presenter presenter;

    /**
     * Stores the edit request under "editintentdata" in the fragment arguments, so init() can read
     * it again after the system re-creates the fragment.
     */
    public static Edit2Fragment getInstance(EditIntentData editIntentData){
        Edit2Fragment edit2Fragment=new Edit2Fragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("editintentdata",editIntentData);
        edit2Fragment.setArguments(bundle);
        return edit2Fragment;
    }

    /**
     * Decides, through getFrom(), whether pages are rebuilt from an existing article, and, through
     * getArticleType(), which save, submit and upload variants are used.
     */
    private EditIntentData intentData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit2, container, false);
        ButterKnife.bind(this,rootView);

        // The presenter gets this fragment as its view, so its results come back through the
        // callbacks at the end of the class.
        presenter=new Edit2Presenter(this);

        // Must run before onViewCreated, which reads intentData.
        init();

        // Listens for the crop result that CropImageActivity broadcasts after an image is chosen.
        receiver=new Receiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("news_ciku_action_cropimage_result");
        ((EditActivity) getActivity()).registerOwnReceiver(receiver,filter);

        return rootView;
    }

    /**
     * Adds up the character counts reported by every child page and shows the total as "(N字)". It
     * returns without changing the label when there are no child fragments. It casts each child to
     * EditContentFragment, so every child of this fragment has to be a page.
     */
    public void sum(){
        List<Fragment> fragments= getChildFragmentManager().getFragments();
        if (fragments==null || fragments.isEmpty()){
            return;
        }
        int sum=0;
        for (Fragment fragment : fragments) {
            EditContentFragment editContentFragment= (EditContentFragment) fragment;
            int count=editContentFragment.sum();
            sum+=count;
        }
        textTitleCount.setText("("+sum+"字)");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver!=null){
            getActivity().unregisterReceiver(receiver);
        }
        if (presenter!=null){
            presenter.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tag is saved. initFragment uses it after re-creation to show that page again.
        if (currentFragment!=null){
            outState.putString("current",currentFragment.getTag());
        }
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds pagePop before initDatas, which numbers the restored pages from pagePop's child
        // count.
        initPageView();
        initDatas();
        // New articles start with a single empty page, or with the page that was saved in the
        // state bundle. The other sources get their pages from initDatas.
        if (intentData.getFrom()==EditIntentData.FROM_CREATE_ARTICLE){
            initFragment(savedInstanceState);
        }
    }


    /**
     * Back returns to the first edit step in the same activity. Save and submit first write the
     * page contents into the activity's Article through getAllContent, then choose the special or
     * the common request by article type. An article of any other type is flattened but not sent.
     */
    @OnClick({R.id.image_back, R.id.text_add_image, R.id.text_nextpage, R.id.text_add_text, R.id.text_save_article, R.id.text_submit})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                EditActivity editActivity= (EditActivity) getActivity();
                editActivity.toEdit1Fragment();
                break;
            case R.id.text_add_image:
                insertImg();
                break;
            case R.id.text_nextpage:
                showPagePop();
                break;
            case R.id.text_add_text:
                showContentPop();
                break;
            case R.id.text_save_article:
                getAllContent();
                if (intentData.getArticleType()==EditIntentData.ARTICLE_TYPE_SPECIAL){
                    presenter.saveSpecialArticle(((EditActivity) getActivity()).getArticle());
                }else if(intentData.getArticleType()==EditIntentData.ARTICLE_TYPE_COMMON){
                    presenter.saveCommonArticle(((EditActivity) getActivity()).getArticle());
                }
                break;
            case R.id.text_submit:
                getAllContent();
                if (intentData.getArticleType()==EditIntentData.ARTICLE_TYPE_SPECIAL){
                    presenter.uploadSpecialArticle(((EditActivity) getActivity()).getArticle());
                }else if(intentData.getArticleType()==EditIntentData.ARTICLE_TYPE_COMMON){
                    presenter.uploadCommonArticle(((EditActivity) getActivity()).getArticle());
                }
                break;
        }
    }

    /**
     * Only runs for FROM_MYNULL and FROM_UPDATE. It rebuilds one page fragment for each page of
     * the existing article. An article with no content gets a single empty page.
     */
    private void initDatas(){
        if (intentData.getFrom()!=EditIntentData.FROM_MYNULL && intentData.getFrom()!=EditIntentData.FROM_UPDATE){
            return;
        }
        EditActivity editActivity= (EditActivity) getActivity();
        Article article= editActivity.getArticle();
        if (article==null){
            return;
        }
        List<ArticleItem> list= article.getContent();
        Log.i("http", "article.getContent() = " + list);
        if (list==null || list.isEmpty()){
            initFragment(null);
            return;
        }
        // split the flat item list into pages at each "NextPage" marker
        List<List<ArticleItem>> allPage = new ArrayList<>();
        List<ArticleItem> pageItem = new ArrayList<>();
        for (int i=0;i<list.size();i++){
            ArticleItem item=list.get(i);
            // Example: [A, B, NextPage, C] gives pages [A, B] and [C]. A and B fill the first
            // page, the marker closes it, and C is the last item, so its page is closed by the
            // branch below. A leading marker or two markers in a row never add an empty page.
            if (item.getTag().equals("NextPage")){
                if (!pageItem.isEmpty()){
                    allPage.add(pageItem);
                }
                pageItem = new ArrayList<>();
            }else {
                pageItem.add(item);
                // Without this, the last page would be lost, because no marker follows it. If the
                // list ends with a marker, the page opened by that marker stays empty and is not
                // added.
                if (i==list.size()-1){
                    allPage.add(pageItem);
                }
            }
            Log.i("http", "pageItem = " + pageItem.toString());
        }
        int size=allPage.size();
        Log.i("http", "allPage.size = " + size);
        // If the content is made only of markers, allPage stays empty and no page fragment is
        // added at all.
        for (int i=0;i<size;i++){
            // The cast holds because every page list above is created as an ArrayList, which also
            // lets it go into the Bundle as Serializable.
            ArrayList<ArticleItem> itemList = (ArrayList<ArticleItem>) allPage.get(i);
            if (i==0){
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", itemList);
                addFragment("1", bundle);
            }else {
                // With pages 1 to n plus the "新建页" item, the child count is n+1, which is the next
                // page number. Example: the second page sees 2 children ("第1页" and "新建页"), so it
                // gets label and tag "2".
                int childCount = pagePop.getChildCount();
                addPageItem(childCount + "");
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", itemList);
                addFragment(childCount + "", bundle);
            }
        }
    }

    /**
     * Joins the items of every non-empty page, in child fragment order, with one "NextPage" marker
     * after each page. The trailing marker is then removed. Example: pages [A], [], [B] become [A,
     * NextPage, B]. Empty pages leave no marker. If every page is empty, the Article content is
     * left as it was.
     */
    public void getAllContent(){
        List<Fragment> fragments= getChildFragmentManager().getFragments();
        List<ArticleItem> list=new ArrayList<>();
        for (Fragment fragment : fragments) {
            if (fragment instanceof EditContentFragment){
                EditContentFragment editContentFragment= (EditContentFragment) fragment;
                List<ArticleItem> itemList=editContentFragment.getContent();
                if (itemList!=null && !itemList.isEmpty()){
                    list.addAll(itemList);
                    ArticleItem nextPage=new ArticleItem();
                    nextPage.setTag("NextPage");
                    list.add(nextPage);
                }
            }
        }
        if (list.size()>0){
            // 减去最后一个 nextpage
            list.remove(list.size()-1);
            ((EditActivity)getActivity()).getArticle().setContent(list);
        }
    }

    private void init(){
        // Throws if the fragment was not created through getInstance, because the arguments would
        // then be null.
        intentData = (EditIntentData) getArguments().getSerializable("editintentdata");
    }

    /**
     * A null bundle means a fresh start, so page "1" is shown. With a saved bundle, the page
     * stored under "current" is shown, and nothing happens if that key is empty.
     */
    private void initFragment(Bundle bundle){
        if (bundle==null){
            showFragment("1");
        }else {
            String currentPage=bundle.getString("current");
            if (!TextUtils.isEmpty(currentPage)){
                showFragment(currentPage);
            }
        }
    }

    /**
     * Adds a page fragment under the tag index unless one with that tag already exists, for
     * example after re-creation, in which case the bundle is ignored. Only page "1" stays visible
     * and becomes current, and only page "1" sets the title. Later pages are added hidden.
     */
    private void addFragment(String index,Bundle bundle){
        Fragment fragment = getChildFragmentManager().findFragmentByTag(index);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (fragment==null){
            // 动态创建
            fragment = createFragment(bundle);

            transaction.add(R.id.fragment, fragment, index);

            if (!index.equals("1")){
                transaction.hide(fragment);
            }else {
                setCurrentFragment((EditContentFragment) fragment);
            }
        }else {
            if (index.equals("1")){
                setCurrentFragment((EditContentFragment) fragment);
            }
        }
        if (index.equals("1")){
            textTitle.setText("第"+index+"页");
        }
        transaction.commit();
    }

    /**
     * Hides every other child page and shows the page tagged index in a single transaction, making
     * it current and setting the title to "第N页". An empty page is created if no fragment has that
     * tag yet, which is how new pages come into existence.
     */
    private void showFragment(String index) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(index);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        hideFragment(index,transaction);
        if (fragment == null) {
            fragment = createFragment(null);
            transaction.add(R.id.fragment, fragment, index);
            setCurrentFragment((EditContentFragment) fragment);
        } else {
            transaction.show(fragment);
            setCurrentFragment((EditContentFragment) fragment);
        }
        textTitle.setText("第"+index+"页");

        transaction.commit();
    }

    /**
     * Compares against each child's tag, so every child must have been added with a tag, as
     * addFragment and showFragment both do.
     */
    private void hideFragment(String index,FragmentTransaction transaction){
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (!fragment.getTag().equals(index)) {
                    transaction.hide(fragment);
                }
            }
        }
    }

    /**
     * Without a bundle the page starts empty. With one, the page receives its item list under
     * "list".
     */
    private Fragment createFragment(Bundle bundle) {
        Fragment fragment = new EditContentFragment();
        if (bundle!=null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * The chooser dialog is built once and shown again on later calls. The gallery choice uses
     * request code 1 and the camera choice uses code 2, which onActivityResult tells apart.
     */
    public void insertImg() {
        if (alertDialog==null){
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.item_modifyavatar_menu, null);
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("请选择").setView(dialogView)
                    .setPositiveButton("取消", null).show();
            LinearLayout linearLayoutPhotos = (LinearLayout) dialogView
                    .findViewById(R.id.photos);
            linearLayoutPhotos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1);
                    alertDialog.cancel();
                }
            });

            LinearLayout linearLayoutCamera = (LinearLayout) dialogView
                    .findViewById(R.id.camera);
            linearLayoutCamera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goCamera();
                    alertDialog.cancel();
                }
            });
        }else {
            alertDialog.show();
        }

    }

    /**
     * The camera writes to a fixed file, cikunewsimg/CameraCache.jpg, under external storage. Each
     * photo overwrites the previous one. onActivityResult rebuilds the same path for request code
     * 2 instead of reading the returned intent.
     */
    public void goCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        File sdcardDir = Environment.getExternalStorageDirectory();

        File file = new File(sdcardDir.getPath() + "/cikunewsimg");
        // The directory and the empty file are created first so that the output Uri points to an
        // existing location. A failure to create the file is only printed.
        if (!file.exists()) {
            file.mkdirs();
        }
        File imagefile = new File(file, "CameraCache.jpg");
        if (!imagefile.exists()) {
            try {
                imagefile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri u = Uri.fromFile(imagefile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        startActivityForResult(intent, 2);
    }


    /**
     * The popup is created once, one quarter of the screen wide and focusable, so a touch outside
     * dismisses it. It is shown at the bottom-left of rootView, 49dp above the bottom edge.
     */
    public void showPagePop(){
        if (popupWindow==null) {
            popupWindow = new PopupWindow(pagePop, CustomApplication.sWidth/4, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        }
        View view = this.rootView;
        popupWindow.showAtLocation(view,Gravity.BOTTOM|Gravity.LEFT,0,(int)TextSizeUtil.dip2px(49));
    }

    /**
     * Starts the page list with "第1页" followed by "新建页". Later addPageItem calls insert before the
     * last child so that "新建页" stays last. It also wires the two content popup actions, which only
     * act on the current page when there is one.
     */
    public void initPageView() {
        pagePop = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_pop_edit_parent,null,false);
        addPageItem("1");
        addNewPageItem();

        contentPop = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_pop_edit_content,null,false);
        contentPop.findViewById(R.id.text_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditContentFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    fragment.addText();
                }
                popupContent.dismiss();
            }
        });
        contentPop.findViewById(R.id.text_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditContentFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    fragment.addTextTitle();
                }
                popupContent.dismiss();
            }
        });

    }

    public void showContentPop(){
        if (popupContent==null) {
            // The x offset of sWidth/4-1 together with the width of sWidth/4+1 places this popup
            // next to the page popup. Example: with sWidth 1080, the page popup covers x 0 to 270
            // and this one covers x 269 to 540.
            popupContent = new PopupWindow(contentPop, CustomApplication.sWidth/4+1, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupContent.setTouchable(true);
            popupContent.setOutsideTouchable(true);
            popupContent.setAnimationStyle(R.style.popwin_anim_style);
            popupContent.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        }
        View view = this.rootView;
        popupContent.showAtLocation(view,Gravity.BOTTOM|Gravity.LEFT,CustomApplication.sWidth/4-1,(int)TextSizeUtil.dip2px(49));
    }

    /**
     * The label's tag holds the page number, and a tap shows the fragment with that tag. Once the
     * list has the "第1页" and "新建页" entries, the new label goes just before the last child, so
     * labels stay in page order.
     */
    private void addPageItem(String text){
        TextView textView= (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_edit_pop,null,false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 1, 0, 0);

        textView.setLayoutParams(layoutParams);
        textView.setText("第"+text+"页");
        textView.setTag(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag= (String) v.getTag();
                showFragment(tag);
                popupWindow.dismiss();
            }
        });
        int childCount=pagePop.getChildCount();
        if (childCount>=2){
            pagePop.addView(textView,childCount-1);
        }else {
            pagePop.addView(textView);
        }
    }

    /**
     * Must be added after the first page label, because addPageItem treats the last child as this
     * entry.
     */
    private void addNewPageItem(){
        TextView textView= (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_edit_pop,null,false);
        textView.setText("新建页");

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 1, 0, 0);
        textView.setLayoutParams(layoutParams);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
                popupWindow.dismiss();
            }
        });
        pagePop.addView(textView);
    }

    /**
     * The dialog is built once. Later calls only clear the text field and show it again.
     */
    private void showDialog(){
        if (dialogNextPage!=null){
            editNextPage.setText("");
            dialogNextPage.show();
        }else {
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_insert_nextpage,null,false);
            editNextPage = (EditText) dialogView.findViewById(R.id.edit_nextpage);
            dialogView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text=editNextPage.getText().toString().trim();

                    insertNextPage(text);

                    if (dialogNextPage!=null){
                        dialogNextPage.dismiss();
                    }
                }
            });

            // The custom view is set on the window after show(). Clearing FLAG_ALT_FOCUSABLE_IM
            // lets the EditText inside this dialog bring up the soft keyboard.
            dialogNextPage = new AlertDialog.Builder(getActivity()).create();
            dialogNextPage.show();
            // 显示 键盘
            Window window = dialogNextPage.getWindow();
            window.setContentView(dialogView);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

    }

    /**
     * The entered text is not used. The new page number is the current child count, for example 3
     * when pages 1 and 2 exist. The new label is added and the new empty page is shown at once.
     */
    private void insertNextPage(String text){
        int childCount=pagePop.getChildCount();
        addPageItem(childCount+"");
        showFragment(childCount+"");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. Both sources send the image Uri to
        // CropImageActivity with a "from" value chosen by article type, and the cropped file comes
        // back through Receiver.
        if (resultCode==Activity.RESULT_OK){
            if (requestCode==1){
                if (resultCode==Activity.RESULT_OK){
                    Uri resultUri=data.getData();
                    if (resultUri!=null){
                        Intent intent=new Intent(getActivity(), CropImageActivity.class);
                        intent.putExtra("uri",resultUri);
                        if (intentData.getArticleType()==EditIntentData.ARTICLE_TYPE_SPECIAL){
                            intent.putExtra("from","2");
                        }else if (intentData.getArticleType()==EditIntentData.ARTICLE_TYPE_COMMON){
                            intent.putExtra("from","3");
                        }
                        startActivity(intent);
                    }
                }
            }else if (requestCode==2){
                File sdcardDir = Environment.getExternalStorageDirectory();
                File file = new File(sdcardDir.getPath() + "/cikunewsimg/CameraCache.jpg");
                Uri uri=Uri.fromFile(file);
                Intent intent=new Intent(getActivity(), CropImageActivity.class);
                intent.putExtra("uri",uri);
                if (intentData.getArticleType()==EditIntentData.ARTICLE_TYPE_SPECIAL){
                    intent.putExtra("from","2");
                }else if (intentData.getArticleType()==EditIntentData.ARTICLE_TYPE_COMMON){
                    intent.putExtra("from","3");
                }
                startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registered through the host EditActivity in onCreateView. It uploads each cropped file for
     * the activity's current article id, setting the special flag to 1 for special articles and 0
     * for common ones.
     */
    class Receiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action= intent.getAction();
            if ("news_ciku_action_cropimage_result".equals(action)){
                File file = (File) intent.getSerializableExtra("file");
                Log.i("http", "filepath = " + file.getAbsolutePath() + "  size = ");
                UploadImgReq uploadImgReq = new UploadImgReq();
                uploadImgReq.setFile(file);
                uploadImgReq.setAid(((EditActivity) getActivity()).getArticle().getArticleid());
                uploadImgReq.setAbst(0);
                if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_SPECIAL) {
                    uploadImgReq.setSpecial(1);
                } else if (intentData.getArticleType() == EditIntentData.ARTICLE_TYPE_COMMON) {
                    uploadImgReq.setSpecial(0);
                }
                // The response arrives in uploadImgResult, which adds the image to whichever page
                // is current at that time.
                presenter.uploadImage(uploadImgReq);
            }
        }
    }

    @Override
    public void saveSpecialArticleResult(SaveArticleResp saveArticleResp) {
        // Error code 0 means success. Any other code shows the message returned by the server.
        switch (saveArticleResp.getError()){
            case 0:
                saveArticle=((EditActivity) getActivity()).getArticle();
                Toast.makeText(getActivity(),"保存成功",Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(getActivity(),saveArticleResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void saveSpecialArticleError(Throwable throwable) {
        Toast.makeText(getActivity(),"网络错误",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void saveCommonArticleResult(SaveArticleResp saveArticleResp) {
        switch (saveArticleResp.getError()){
            case 0:
                Toast.makeText(getActivity(),"保存成功",Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(getActivity(),saveArticleResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void saveCommonArticleError(Throwable throwable) {
        Toast.makeText(getActivity(),"网络错误",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void uploadSpecialArticleResult(UploadArticleResp uploadArticleResp) {
        switch (uploadArticleResp.getError()){
            case 0:
                Toast.makeText(getActivity(),"提交成功",Toast.LENGTH_SHORT).show();

                Intent intent=new Intent(getActivity(), ArticleListCikuActivity.class);
                EditIntentData editIntentData=new EditIntentData();
                editIntentData.setArticleType(intentData.getArticleType());
                editIntentData.setType("waitcheckup");
                intent.putExtra("editintentdata",editIntentData);
                startActivity(intent);
                getActivity().finish();
                break;
            default:
                Toast.makeText(getActivity(),uploadArticleResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void uploadSpecialArticleError(Throwable throwable) {
        Toast.makeText(getActivity(),"提交失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void uploadCommonArticleResult(UploadArticleResp uploadArticleResp) {
        switch (uploadArticleResp.getError()){
            case 0:
                Toast.makeText(getActivity(),"提交成功",Toast.LENGTH_SHORT).show();

                Intent intent=new Intent(getActivity(), ArticleListCikuActivity.class);
                EditIntentData editIntentData=new EditIntentData();
                editIntentData.setArticleType(intentData.getArticleType());
                editIntentData.setType("waitcheckup");
                intent.putExtra("editintentdata",editIntentData);
                startActivity(intent);

                getActivity().finish();
                break;
            default:
                Toast.makeText(getActivity(),uploadArticleResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void uploadCommonArticleError(Throwable throwable) {
        Toast.makeText(getActivity(),"网络错误",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void uploadImgResult(UploadImgResp uploadImgResp) {
        switch (uploadImgResp.getError()){
            case 0:
                EditContentFragment editContentFragment=getCurrentFragment();
                if (editContentFragment!=null){
                    editContentFragment.addImage(uploadImgResp.getHost(), uploadImgResp.getUrl());
                }
                Toast.makeText(getActivity(),"上传成功",Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(getActivity(),uploadImgResp.getMsg(),Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void uploadImgError(Throwable throwable) {
        Toast.makeText(getActivity(),"网络错误",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        closeProgressDialog();
    }
}
