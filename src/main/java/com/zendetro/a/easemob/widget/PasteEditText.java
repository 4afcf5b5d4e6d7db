package com.zendetro.a.easemob.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * 消息输入框：粘贴时只粘贴纯文本（剪贴板内容的样式、链接等富文本格式被去掉），替换当前选中的文字。
 */
public class PasteEditText extends AppCompatEditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            Editable editable = getText();
            if (clip != null && clip.getItemCount() > 0 && editable != null) {
                String text = String.valueOf(clip.getItemAt(0).coerceToText(getContext()));
                int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
                int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
                editable.replace(start, end, text);
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
