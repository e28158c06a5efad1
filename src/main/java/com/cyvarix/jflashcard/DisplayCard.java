/*
 * Runs a flashcard review session for one category, passed in as the "cid" extra. It pulls cards
 * in batches of up to five from DBAdapter, preferring expired cards, then never-learnt cards, then
 * any cards. Tapping a card flips it between its front and back fields, which are chosen in the
 * preferences. Each Yes / Not sure / No button press moves the card's level up, keeps it, or moves
 * it down, stores the next review time, then advances. When the batch is used up, a fresh one is
 * queried.
 */
package com.cyvarix.jflashcard;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cyvarix.jflashcard.util.SharedPrefHelper;

import java.util.Date;

public class DisplayCard extends Activity {
	private final static int MAX_LEVEL = 5;
	/**
	 * Indexed by the clamped level 0..MAX_LEVEL, so it needs MAX_LEVEL + 1 entries; e.g. level 3
	 * waits 1620 minutes before the card is due again.
	 */
	private int[] LEVEL_WAIT = new int[] { 20, 60, 480, 1620,
			3840, 8640 }; // minutes to wait for each level
	private char currentFace = 'F';
	private String TAG = "DisplayCard";
	DBAdapter db;
	private Cursor c;
	int cid = 1;
	String back; // data 2
	String face;
	String back1; // data 4
	String face1; // data 3
	/**
	 * Toggles between 0 and 1 so each new text goes into whichever of the two flipper TextViews is
	 * currently hidden.
	 */
	int currentFrontCard = 1;
	/**
	 * Lets the "come back later" toast appear only once per session.
	 */
	boolean promptNoMoreCard = true;

	Animation animationVFlipIn = null;
	Animation animationVFlipOut = null;
	Animation animationHFlipIn = null;
	Animation animationHFlipOut = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = ((MyApplication) getApplication()).db;
		setContentView(R.layout.displaycard);

		// Load animations only once
		animationVFlipIn = AnimationUtils.loadAnimation(this, R.anim.vflipin);
		animationVFlipOut = AnimationUtils
				.loadAnimation(this, R.anim.vflipout);
		animationHFlipIn = AnimationUtils.loadAnimation(this, R.anim.hflipin);
		animationHFlipOut = AnimationUtils
				.loadAnimation(this, R.anim.hflipout);

		// Load up the options
		SharedPrefHelper prefHelper = new SharedPrefHelper(this);
		face = prefHelper.getFace();
		face1 = prefHelper.getFace1();
		back = prefHelper.getBack();
		back1 = prefHelper.getBack1();

		// Retrieve the extras that were set by the calling activity
		Bundle bundle = getIntent().getExtras();
		cid = bundle.getInt("cid");
		Log.d(TAG, "" + cid);
		String cname = bundle.getString("cname");
		this.setTitle(cname);
		// The database must be open before LoadCards queries it.
		db.open();

		LoadCards();
		ShowCurrentCard(false);
	}

	@Override
	protected void onDestroy() {
		if (c != null)
			c.close();
		super.onDestroy();
	}

	private void LoadCards() {

		if (c != null && !c.isClosed()) {
			Log.d(TAG, "closing cursor");
			c.close();
		}
		// Returns null when no card is expired or new; an empty fallback batch is handled by the
		// count checks in the other methods.
		c = db.getNext5Cards(cid);
		if (c == null) {
			Log.d(TAG, "no more card");
			if (promptNoMoreCard) {
				Date nextlearndate = db.getNextExpiryTime(cid);
				if (nextlearndate != null) {
					Log.d(TAG, "" + nextlearndate);
					// Integer division rounds down, e.g. 150,000 ms ahead gives 2 minutes.
					int minutes = (int) (nextlearndate.getTime() - new Date()
							.getTime()) / 1000 / 60;

					String strDisplay = "No more card to learn at this time. You can continue anyway, but for best results please come back in "
							+ minutes + " minutes.";
					Toast.makeText(getApplicationContext(), strDisplay,
							Toast.LENGTH_LONG).show();
				}
				promptNoMoreCard = false;
			}
			c = db.getNext5CardsAnyway(cid);

		}
		// Puts the cursor on the first row so that ShowCurrentCard can read columns straight away.
		if (c.moveToFirst()) {
			Log.d(TAG, "cursor is not empty");
		} else {
			Log.d(TAG, "cursor is empty");
		}

	}

	private void ShowCurrentCard(boolean flip) {
		if (c == null || c.getCount() == 0)
			return;

		// A flip turns the front to the back and the back to the front; a non-flip call always
		// shows the front, so each new card starts on its face.
		switch (currentFace) {
		case 'F':
			currentFace = flip ? 'B' : 'F';
			break;
		case 'B':
			currentFace = 'F';
			break;
		default:
			currentFace = 'F';
			break;
		}

		String content = "";String content1 = "";

		if (currentFace == 'F') {
			content = c.getString(c.getColumnIndex(face));
			// An empty face1/back1 preference means no second field is shown.
			if(face1.trim().length() > 0) content1 = c.getString(c.getColumnIndex(face1));
		} else {
			content = c.getString(c.getColumnIndex(back));
			if(back1.trim().length() > 0) content1 = c.getString(c.getColumnIndex(back1));
		}
		// The second field is added only when it exists and differs from the first, which avoids
		// printing the same text twice.
		if (content1 != null && !content.equals(content1)) content += "\n" + content1;
		TextView tv;
		if (currentFrontCard == 1) {
			tv = findViewById(R.id.tvMainCard2);
		} else {
			tv = findViewById(R.id.tvMainCard1);
		}
		// Text is set on the hidden view before showNext, so the animation reveals it.
		currentFrontCard = 1 - currentFrontCard;
		Log.d(TAG, "" + content);
		Log.d(TAG, "" + c.getString(c.getColumnIndex(DBAdapter.Card.NEXTLEARN)));
		tv.setText(content);
		ViewFlipper vf = findViewById(R.id.vfCard);
		if (!flip) {
			RatingBar rb = findViewById(R.id.rbLevel);
			rb.setRating(DBAdapter.getInt(c, DBAdapter.Card.LEVEL));
			vf.setInAnimation(animationHFlipIn);
			vf.setOutAnimation(animationHFlipOut);
			vf.showNext();
		} else {
			vf.setInAnimation(animationVFlipIn);
			vf.setOutAnimation(animationVFlipOut);
			vf.showNext();
		}
	}

	private void NextCard() {
		if (c == null || c.getCount() == 0)
			return;
		// Past the last row of the batch, a new query is run, which now sees the nextlearn times
		// just written.
		if (!c.moveToNext()) {
			LoadCards();
		}
	}

	public void onClick(View v) {
		ShowCurrentCard(true);
	}

	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.btnYes:
			UpdateLevel(1);
			break;
		case R.id.btnNotSure:
			UpdateLevel(0);
			break;
		case R.id.btnNo:
			UpdateLevel(-1);
			break;
		}
		// UpdateLevel must run first because it reads the id and level from the current row before
		// the cursor moves.
		NextCard();
		ShowCurrentCard(false);
	}

	private void UpdateLevel(int levelUpdate) {
		if (c == null || c.getCount() == 0)
			return;
		int level = DBAdapter.getInt(c, DBAdapter.Card.LEVEL);
		level += levelUpdate;
		// Clamping keeps the LEVEL_WAIT index in range: level 0 with No gives -1 and becomes 0 (20
		// minutes); level 5 with Yes becomes 5 (8640 minutes).
		if (level <= 0)
			level = 0;
		if (level >= MAX_LEVEL)
			level = MAX_LEVEL;

		db.updateLevel(DBAdapter.getInt(c,
				DBAdapter.Card.ID), level, LEVEL_WAIT[level]);
	}
}
