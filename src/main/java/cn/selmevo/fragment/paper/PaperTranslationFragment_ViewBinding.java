/*
 * Looks up PaperTranslationFragment's top bar and two text views by id and stores them in its
 * fields, throwing with the quoted field name if one is missing or of the wrong type. unbind nulls
 * target and then the fields, so calling it a second time throws IllegalStateException.
 */
package cn.selmevo.fragment.paper;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PaperTranslationFragment_ViewBinding implements Unbinder {
  private PaperTranslationFragment target;

  public PaperTranslationFragment_ViewBinding(PaperTranslationFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.translationView = Utils.findRequiredViewAsType(source, R.id.topic_article_translation, "field 'translationView'", TextView.class);
    target.articleView = Utils.findRequiredViewAsType(source, R.id.topic_article, "field 'articleView'", TextView.class);
  }

  @Override
  public void unbind() {
    PaperTranslationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.translationView = null;
    target.articleView = null;
  }
}
