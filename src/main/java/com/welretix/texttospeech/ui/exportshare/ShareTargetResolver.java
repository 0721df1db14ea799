/*
 * Finds the activities that accept ACTION_SEND for each MIME type in a semicolon-separated list,
 * merges them into one list without duplicates and orders it by priority. queryTargets splits the
 * intent's type, runs queryTargetsForType for each part and passes each result to mergeTargets.
 * The intent is changed along the way, so its type ends as the last part. ShareTarget.matches
 * decides what counts as a duplicate, and PriorityComparator does the sorting.
 */
package com.welretix.texttospeech.ui.exportshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ShareTargetResolver {

	private PackageManager packageManager;


	private Context context;

	public ShareTargetResolver(Context context) {
		this.context = context;
		this.packageManager = context.getPackageManager();
	}

	public ArrayList<ShareTarget> queryTargets(Intent shareIntent) {
		ArrayList<ShareTarget> shareTargets = new ArrayList<ShareTarget>();
		// Any exception stops the querying early; the targets gathered so far are still sorted and
		// returned, so the result is never null.
		try {

			this.addTargets(shareIntent, shareTargets);
			String mimeType = shareIntent.getType();
			String[] mimeTypes = null;
			if (mimeType != null) {
				// For the type from createShareIntent this gives two parts, audio/mpeg then
				// text/plain, and each is queried on its own.
				mimeTypes = mimeType.split(";");
			}
			if (mimeTypes != null) {
				int length = mimeTypes.length;
				for (int i = 0; i < length; i++) {
					String theMimeType = mimeTypes[i];
					ArrayList<ShareTarget> list = this.queryTargetsForType(
							shareIntent, theMimeType);
					this.mergeTargets(shareTargets, list);
				}
			}
		} catch (Exception e) {
		}

		// The sort is descending by priority; Collections.sort is stable, so targets of equal
		// priority keep the order in which they were found.
		Collections.sort(shareTargets, new PriorityComparator());
		return shareTargets;
	}

	public Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// This is not a single valid MIME type; queryTargets splits it on ';' before any lookup.
		shareIntent.setType("audio/mpeg;text/plain");
		return shareIntent;
	}

	private void addTargets(Intent shareIntent,
			ArrayList<ShareTarget> shareTargets) {

	}

	/**
	 * Adds the targets not yet in the list; for targets already present, appends the new MIME type.
	 */
	private void mergeTargets(ArrayList<ShareTarget> shareTargets,
			ArrayList<ShareTarget> targets) {
		if (targets != null && targets.size() != 0) {
			Iterator<ShareTarget> iterator = targets.iterator();
			while (iterator.hasNext()) {
				ShareTarget target = iterator.next();
				boolean found = false;
				for (ShareTarget existTarget : shareTargets) {
					// On a match the existing target is kept and only gains the new type, so
					// audio/mpeg plus text/plain becomes audio/mpeg;text/plain. The contains check
					// is a substring test, so a type that is already present is not appended
					// twice.
					if (existTarget.matches(target)) {
						String newType = target.getMimeType();
						String existType = existTarget.getMimeType();
						if (existType != null && newType != null && !existType.contains(newType)) {
							existTarget.setMimeType(existType+";"+newType);
						}
						found = true;
						break;
					}
				}
				if (!found) {
					shareTargets.add(target);
				}

			}

		}

	}

	private ArrayList<ShareTarget> queryTargetsForType(Intent shareIntent,
			String mimeType) {
		ArrayList<ShareTarget> shareTargets = new ArrayList<ShareTarget>();
		// This overwrites the caller's intent type, and the same intent object is stored in every
		// target created here.
		shareIntent.setType(mimeType);
		// MATCH_DEFAULT_ONLY limits results to activities that accept the default category, as
		// implicit intents require; GET_RESOLVED_FILTER fills in the filter that matched.
		int flag = PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER;
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(
				shareIntent, flag);
		if (resolveInfos != null) {
			Iterator<ResolveInfo> iterator = resolveInfos.iterator();
			while (iterator.hasNext()) {
				ResolveInfo resolveInfo = iterator.next();
				CharSequence label = resolveInfo.loadLabel(packageManager);
				Drawable icon = resolveInfo.loadIcon(packageManager);

				// Entries whose label or icon fail to load are dropped.
				if (label != null && icon != null) {
					ShareTarget target = new ShareTarget();
					target.setLabel(label);
					target.setIcon(icon);
					target.setResolveInfo(resolveInfo);
					target.setIntent(shareIntent);
					target.setMimeType(mimeType);

					String packageName = "";
					if (resolveInfo.activityInfo != null
							&& resolveInfo.activityInfo.packageName != null) {
						packageName = resolveInfo.activityInfo.packageName;
					}
					// Three package-name prefixes get priorities 9, 8 and 7 so they sort first;
					// every other target keeps 0.
					if (packageName.startsWith("com.tencent.mm")) {
						target.setPriority(9);
					}
					if (packageName.startsWith("com.tencent.mobileqq")) {
						target.setPriority(8);
					}
					if (packageName.startsWith("com.baidu.netdisk")) {
						target.setPriority(7);
					}

					shareTargets.add(target);
				}
			}
		}

		return shareTargets;
	}

	private class PriorityComparator implements Comparator {

		public int comparePriority(ShareTarget target1, ShareTarget target2) {
			int p1 = target1.getPriority();
			int p2 = target2.getPriority();
			// Returns -1 when the first target has the higher priority, which puts it earlier in
			// the list.
			if (p1 > p2) {
				return -1;
			} else if (p1 < p2) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public int compare(Object target1, Object target2) {
			return comparePriority((ShareTarget) target1, (ShareTarget) target2);
		}

	}

}
