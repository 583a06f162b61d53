package com.telritec.mobile.news.be.factoryimpl;

import android.content.Context;

import com.telritec.mobile.news.be.adapter.BEBaseAdapter;
import com.telritec.mobile.news.be.fragment.BEArticleDetailTemplateNewsFragment;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;
import com.telritec.mobile.news.factory.impl.lookandfeel.DefaultLookAndFeelImpl;
import com.telritec.mobile.news.fragment.AbstractArticleDetailFragment;

/**
 * Look and feel of the BE app: the BE section adapter (election widget opening the election
 * buttons) and the BE article template (Outbrain recommendations, external URL button). The rest
 * is the default look and feel.
 */
public class BELookAndFeelImpl extends DefaultLookAndFeelImpl {

	@Override
	public String getSectionTemplateBaseAdapter(Context context) {
		return BEBaseAdapter.class.getName();
	}

	@Override
	public AbstractArticleDetailFragment getArticleDetailTemplateNewsFragment(DPISection section, DPIWidget selectedWidget, DPIArticle article, boolean isSecondaryArticle) {
		// selectedWidget is not passed on to the fragment, as in the default look and feel.
		return BEArticleDetailTemplateNewsFragment.newInstance(section, article, isSecondaryArticle);
	}
}
