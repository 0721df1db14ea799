/*
 * Holds one app activity that can receive a share: its label, icon, resolved activity, a priority
 * used for ordering, and the MIME types it accepts. The MIME types can grow into a
 * semicolon-joined list during merging.
 */
package com.welretix.texttospeech.ui.exportshare;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class ShareTarget {
	private CharSequence label;
	private Drawable icon;
	private Intent intent;
	private ResolveInfo resolveInfo;
	/**
	 * Defaults to 0; higher values sort earlier in the resolver's list.
	 */
	private int priority;
	/**
	 * After mergeTargets this can hold several types joined by ';', such as audio/mpeg;text/plain.
	 */
	private String mimeType;

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	public CharSequence getLabel() {
		return label;
	}

	public void setLabel(CharSequence label) {
		this.label = label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Two targets match when both their label text and their activity package name are equal. A
	 * missing label or resolve info is compared as an empty string, and a null package name on
	 * this side matches nothing.
	 */
	public boolean matches(ShareTarget target) {
		String thisLabel = "";
		String thisPackage = "";
		String label = "";
		String packageName = "";

		if (target.getLabel() != null) {
			label = target.getLabel().toString();
		}
		if (target.getResolveInfo() != null
				&& target.getResolveInfo().activityInfo != null) {
			packageName = target.getResolveInfo().activityInfo.packageName;
		}
		// The package field itself can be null, so it is normalised before the equals call below.
		if (packageName == null){
			packageName = "";
		}
		if (this.label != null) {
			thisLabel = this.label.toString();
		}
		if (resolveInfo != null && resolveInfo.activityInfo != null) {
			thisPackage = resolveInfo.activityInfo.packageName;
		}
		
		return label.equals(thisLabel)&&packageName.equals(thisPackage);
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "[label="+label+",type="+mimeType+",p="+priority+","+resolveInfo+","+intent+"]";
	}
	
}
