/*
 * Wraps one reusable tips dialog with a message and two buttons. showTipsDialog builds the dialog
 * on its first call and sets the texts on every call, but does not display it; show and dimiss
 * then open and close it. The listener setters work only after showTipsDialog has run, because the
 * buttons are null until then.
 */
package com.velretia.news.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velretia.news.R;

public class UiUtil {
private  AlertDialog dialog;
    
	private Button btnTipsSubmit;
	
	private Button btnTipsCancel;
    
	private TextView txtTipsTitle;
    
	public void showTipsDialog(Context context,String tips,String positive,String negative){
	    // The dialog is built once per UiUtil; later calls ignore the context passed and only
	    // update the texts.
	    if(dialog == null){
	    	View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tips2, null,false);
            TextSizeUtil.resetSize(contentView);
            
            txtTipsTitle = (TextView) contentView.findViewById(R.id.txt_dialog_text);
              
            btnTipsCancel = (Button) contentView.findViewById(R.id.btn_cancel);
            // By default the cancel button dismisses the dialog; setNegativeBtnListener replaces
            // this listener, so a replacement must dismiss the dialog itself if that is wanted.
            btnTipsCancel.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
            
            // The submit button gets no listener here and does nothing until
            // setPositiveBtnListener is called.
            btnTipsSubmit = (Button) contentView.findViewById(R.id.btn_login);
            dialog = new AlertDialog.Builder(context).setView(contentView).create();
	    }
	    
        if(txtTipsTitle != null){
        	txtTipsTitle.setText(tips);
        }
        
        if(btnTipsCancel != null){
        	btnTipsCancel.setText(negative);
        }
        
        if(btnTipsSubmit != null){
        	btnTipsSubmit.setText(positive);
        }
	}
	
	public void setPositiveBtnListener(View.OnClickListener listener){
		btnTipsSubmit.setOnClickListener(listener);
	}
	
	public void setNegativeBtnListener(View.OnClickListener listener){
		btnTipsCancel.setOnClickListener(listener);
	}
	
	public void show(){
		if(dialog != null && !dialog.isShowing()){
			dialog.show();
		}
	}
	
	public void dimiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
