/*
 * Builds the help screen. It posts the session id and language to the support endpoint, then adds
 * one header row per returned support group to mainllout. Tapping a header that has children
 * inserts child rows just below it, after closing any group already open. Tapping a header with no
 * children, or any child row, opens WebViewActivity on that entry's link. All the click handlers
 * share previousView and totalCount, which record the open group and how many rows it added.
 */
package com.teltelix.passenger.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltelix.passenger.pojo.Support_new_pojo;
import com.teltelix.passenger.R;
import com.dalvetra.utilities.OkHttpRequestObject;
import com.dalvetra.utilities.SessionManager;
import com.dalvetra.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportFragment extends Fragment
{
	/**
	 * mainllout holds the header rows plus the children of the open group; child_layout only
	 * supplies layout parameters when child rows are inflated and never receives them.
	 */
	private LinearLayout mainllout, child_layout;
	private RelativeLayout progress_bar_layout;
	/**
	 * One more than the index of the open group, so 0 means no group is open; for example, opening
	 * the group at index 2 stores 3.
	 */
	private int previousView = 0;
	/**
	 * Number of child rows currently inserted into mainllout, so the open group can be removed
	 * with a single removeViews call.
	 */
	private int totalCount = 0;
	/**
	 * Arrow of every header row in creation order, so all of them can be handed to
	 * Utility.resetAll together.
	 */
	private ArrayList<ImageView> rightArrowImages;

	public SupportFragment()
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootview = inflater.inflate(R.layout.fragment_support, container, false);
		initializeVariables(rootview);
		return rootview;
	}

	private void initializeVariables(View rootView)
	{
		// The cast requires this fragment to be hosted by MainActivity, whose title, action bar
		// and edit button it changes.
		MainActivity mainActivity = (MainActivity)getActivity();
		mainActivity.fragment_title.setText(getResources().getString(R.string.header_need_help));

		progress_bar_layout = (RelativeLayout) rootView.findViewById(R.id.progress_bar_layout);
		mainllout = (LinearLayout) rootView.findViewById(R.id.mainllout);
		child_layout = (LinearLayout) rootView.findViewById(R.id.child_layout);
		rightArrowImages =  new ArrayList<ImageView>();
		mainActivity.action_bar.setVisibility(View.VISIBLE);
		mainActivity.edit_profile.setVisibility(View.GONE);

		// The request is sent only when a network is available; otherwise the screen shows just a
		// toast and no rows are built.
		if (Utility.isNetworkAvailable(getActivity()))
		{
			getSupportService();
		}
		else
		{
			Utility.showToast(getActivity(), getResources().getString(R.string.network_err_txt));
		}
	}

	private void getSupportService()
	{

		final SessionManager sessionManager = new SessionManager(getActivity());

		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("ent_sid", sessionManager.getSid());
			jsonObject.put("ent_lan",sessionManager.getLanguage());
			Utility.printLog("params to supprt "+jsonObject);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		OkHttpRequestObject.postRequest(getString(R.string.base_url) + "support", jsonObject,
				new OkHttpRequestObject.JsonRequestCallback()
				{
					@Override
					public void onSuccess(String result)
					{
						Utility.printLog("result for support API " + result);

						if (result != null)
						{
							Gson gson = new Gson();
							final Support_new_pojo support_pojo = gson.fromJson(result, Support_new_pojo.class);

							// The reply can arrive after the fragment has left its activity, and
							// getResources or getActivity would then fail, so rows are built only
							// while the fragment is still added.
							if (isAdded())
							{
								// An errFlag of "0" counts as success; any other value hides the
								// progress bar and shows the network error toast.
								if (support_pojo.getErrFlag().equals("0"))
								{
									progress_bar_layout.setVisibility(View.GONE);
									final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

									for (int i = 0; i < support_pojo.getSupport().size(); i++)
									{
										final View row = layoutInflater.inflate(R.layout.single_list_item, mainllout, false);
										TextView list_row_text = (TextView) row.findViewById(R.id.list_row_text);
										RelativeLayout list_row_layout = (RelativeLayout) row.findViewById(R.id.list_row_layout);
										final ImageView right_arrow = (ImageView) row.findViewById(R.id.right_arrow);

										// The custom typeface is applied only for English, and for
										// Arabic the arrow is mirrored horizontally so it points
										// the right-to-left way.
										if(sessionManager.getLanguageCode().equals("en"))
										{
											Utility.setTypefaceHindSemiBold(getActivity(),list_row_text);
										}

										rightArrowImages.add(right_arrow);
										if(sessionManager.getLanguageCode().equals("ar"))
										{
											right_arrow.setScaleX(-1.0f);
										}
										list_row_text.setText(support_pojo.getSupport().get(i).getTag());

										// INVISIBLE rather than GONE keeps the arrow's space, so
										// headers with and without children stay aligned.
										if(support_pojo.getSupport().get(i).getChilds().isEmpty())
										{
											right_arrow.setVisibility(View.INVISIBLE);
										}

										mainllout.addView(row);
										// Final copy of the loop index so the click handler knows
										// its own group.
										final int position = i;

										list_row_layout.setOnClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												if (!support_pojo.getSupport().get(position).getChilds().isEmpty())
												{
													// Clicking a closed group first removes the open
													// group's rows, which start just after its header at
													// index previousView. Example: with group 2 open
													// with 3 children (indices 3 to 5), clicking group 4
													// removes indices 3 to 5. Header 4 is then back at
													// index 4, and its children go in from index 5.
													if (previousView != position + 1)
													{
														if (previousView != 0)
														{
															mainllout.removeViews(previousView, totalCount);
														}

														// Every arrow is given to resetAll first, then only
														// this row's arrow gets the up icon.
														Utility.resetAll(rightArrowImages,getActivity());
														 right_arrow.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.up_arrow_icon));

														previousView = (position + 1);
														totalCount = (support_pojo.getSupport().get(position).getChilds().size());
														for (int childIndex = 0; childIndex < support_pojo.getSupport().get(position).getChilds().size(); childIndex++)
														{
															final View child_row = layoutInflater.inflate(R.layout.single_child_list_item, child_layout, false);
															Utility.printLog("tags for need help " + support_pojo.getSupport().get(position).getChilds().get(childIndex).getTag());
															TextView list_row_text = (TextView) child_row.findViewById(R.id.list_row_text);
															RelativeLayout list_row_layout = (RelativeLayout) child_row.findViewById(R.id.list_row_layout);

															if(sessionManager.getLanguageCode().equals("en"))
															{
																Utility.setTypefaceMuliRegular(getActivity(),list_row_text);
															}

															final int childPosition = childIndex;

															list_row_layout.setOnClickListener(new View.OnClickListener()
															{
																@Override
																public void onClick(View v)
																{
																	Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
																	mIntent.putExtra("URL", support_pojo.getSupport().get(position).getChilds().get(childPosition).getLink());
																	mIntent.putExtra("TITLE",getResources().getString(R.string.support_title));
																	startActivity(mIntent);
																	getActivity().overridePendingTransition(
																			R.anim.slide_in_right,
																			R.anim.slide_out_left);
																}
															});
															list_row_text.setText(support_pojo.getSupport().get(position).getChilds().get(childIndex).getTag());
															// Each child goes in below the ones before it, so the
															// children keep the server's order. Header indices
															// hold only while a single group is open.
															mainllout.addView(child_row, position + 1 + childIndex);
														}
													}
													else
													{

														Utility.resetAll(rightArrowImages,getActivity());
														// Clicking the open group again closes it: its rows
														// are removed and previousView returns to 0, meaning
														// nothing is open.
														mainllout.removeViews(previousView, totalCount);
														previousView = 0;
													}
												}
												else if (!support_pojo.getSupport().get(position).getLink().equals(""))
												{
													Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
													mIntent.putExtra("URL", support_pojo.getSupport().get(position).getLink());
													mIntent.putExtra("TITLE", getResources().getString(R.string.support_title));
													startActivity(mIntent);
													getActivity().overridePendingTransition(
															R.anim.slide_in_right,
															R.anim.slide_out_left);
												}

											}
										});
									}
								}
								else
								{
									if (isAdded())
									{
										progress_bar_layout.setVisibility(View.GONE);
										Utility.showToast(getActivity(), getResources().getString(R.string.network_err_txt));
									}
								}
							}
						}
					}

					@Override
					public void onError(String error)
					{
						if (isAdded())
						{
							progress_bar_layout.setVisibility(View.GONE);
							Utility.showToast(getActivity(), getResources().getString(R.string.network_err_txt));
						}
					}
				});
	}
}
