/*
 * Lays out the call participants as a grid of square cells, three per row, with each side equal to
 * a third of the screen width. The user list is padded with placeholders to at least nine entries,
 * split into rows of three, and any short last row is padded as well. Each cell gets an avatar
 * tile and is remembered under its userId in a SparseArray of soft references. getCell looks a
 * cell up by userId so call events can be routed to it.
 */
package com.uzmap.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.util.SparseArray;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.uzmap.uzmodules.agora.UserInfos;
import com.uzmap.uzmodules.agora.openvcall.ResourcesId;
import com.uzmap.uzmodules.agora.openvcall.Utils;

import java.lang.ref.SoftReference;
import java.util.List;

public class GridLayout extends LinearLayout {
	
	/**
	 * Gap in raw pixels between rows and around the middle column.
	 */
	public static int DIVIDER_HEIGHT = 2;
	
	public GridLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(ResourcesId.color_mo_ad_bg);
	}

	public void setItems(List<UserInfos> userList) {
		// With fewer than two users no grid is built.
		if (userList == null || 2 > userList.size()) {
			return;
		}
		int screenWidth = ResourcesId.widthPixels;
		int count = userList.size();
		// Pads the list to a full three-by-three grid. For example, 4 users get 5 placeholder
		// entries.
		if (count < 9) {
			// 填充空位
			UserInfos.completing(userList, 9 - count);
		}
		// 计算每个格子的边长
		int gridSize = screenWidth / 3;
		// 分割列表
		List<List<UserInfos>> gridList = Utils.splitList(userList, 3);
		Context context = getContext();
		for (int i=0; i<gridList.size(); i++) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			List<UserInfos> rowUsers = gridList.get(i);
			// Only the last row can be short once there are more than nine users. For example, 10
			// users split into rows of 3, 3, 3 and 1, and the last row gets 2 placeholders.
			if (rowUsers.size() < 3) {
				UserInfos.completing(rowUsers, 3 - rowUsers.size());
			}
			for (int j=0; j<rowUsers.size(); j++) {
				UserInfos user = rowUsers.get(j);
				GridItemLayout cell = new GridItemLayout(getContext());
				// 设置格子尺寸
				LayoutParams lp = new LinearLayout.LayoutParams(gridSize, gridSize);
				// 设置第2列左右边距
				if (j == 1) {
					// Margins on the middle column only give two vertical gaps between the three
					// columns.
					lp.leftMargin = lp.rightMargin = DIVIDER_HEIGHT;
				}
				cell.setLayoutParams(lp);
				
				GridItemImage img = GridItemImage.builder(context, user);
				img.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, 
						FrameLayout.LayoutParams.MATCH_PARENT));
				cell.setImageItem(img);
				
				row.addView(cell);
				// Placeholder users are stored under their userId as well. getCell returns null
				// for an unknown id or a cleared reference.
				mCellList.put(user.userId, new SoftReference<GridItemLayout>(cell));
			}
			LinearLayout.LayoutParams vl = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT);
			// Every row, including the first, gets the gap above it.
			vl.topMargin = DIVIDER_HEIGHT;
			row.setLayoutParams(vl);
			addView(row);
		}
	}
	
	public GridItemLayout getCell(int uid) {
		SoftReference<GridItemLayout> refView = mCellList.get(uid);
		if (refView != null) {
			return refView.get();
		}
		return null;
	}
	
	private final SparseArray<SoftReference<GridItemLayout>> mCellList = 
			new SparseArray<SoftReference<GridItemLayout>>();
	
}
