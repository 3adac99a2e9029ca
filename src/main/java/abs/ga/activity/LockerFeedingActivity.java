/*
 * Runs a scan screen for the last selected customer, where each code typed or scanned into one
 * field is read either as a locker or as a garment. An active locker opens the garment-scan
 * screen. Any other code is checked against the customer's cached unique items, and if that item
 * has an active locker, the next scan must be that locker. A matching locker scan writes a scan
 * transaction. Status messages appear in a coloured text view, and a handler hides them after
 * three seconds, except for the scan-locker prompt.
 */
package abs.ga.activity;

import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.Customer;
import abs.ga.dao.Locker;
import abs.ga.dao.ScanTransaction;
import abs.ga.dao.UniqueItem;
import abs.ga.dao.WebUser;
import abs.ga.db.DatabaseHelper;
import abs.ga.util.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Date;
import java.util.List;

public class LockerFeedingActivity extends Activity{

	private TextView customerName;
	private TextView customerNumber;
	private EditText scanLockerID;
	private TextView scanMessage;
	/**
	 * Loaded once in initViewAndData and searched by getUniqueItemForId on every garment scan, so
	 * items added after the screen opens are not seen.
	 */
	private List<UniqueItem> uniqueItemList;
	private WebUser currentWebUser;
	/**
	 * Both fields are set as a side effect of a match in getUniqueItemForId and are read by
	 * createScanTransaction and the unexpected-delivery message before clearValues resets them.
	 */
	private String currentIDCode;
	private String thisDelivery;
	private UniqueItem uniqueItemScanned;
	private Customer customer;
	private boolean keyboardDisplayed;

	/**
	 * Created without a looper argument, so it is bound to the thread that constructs the
	 * activity, and delayed hides run there.
	 */
	private final Handler handler = new Handler(); 
	private Runnable mRunnable;
	private static final int DELAY = 3000;

	/**
	 * True between a garment scan that found an active locker and the next scan, which scanAction
	 * then routes to the locker check instead of a normal lookup.
	 */
	private boolean waitForLocker;

	private ImageView keyboardImage;
	private static final int MESSAGE_LOCKER_INACTIVE = 1;
	private static final int MESSAGE_LOCKER_NOT_FOUND = 2;
	private static final int MESSAGE_ID_CODE_NOT_FOUND = 3;
	private static final int MESSAGE_ALREADY_SCANNED = 4;
	private static final int MESSAGE_NO_LOCKER_FOR_GARMENT = 5;
	private static final int MESSAGE_SCAN_LOCKER = 6;
	private static final int MESSAGE_WRONG_LOCKER = 7;
	private static final int MESSAGE_SCAN_OK = 8;
	private static final int MESSAGE_UNEXPECTED = 9;

	private static final int TYPE_OK = 1;
	private static final int TYPE_WARNING = 2;
	private static final int TYPE_ERROR = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locker_feeding);
		initViewAndData();
	}

	private void initViewAndData(){
		customer = GarmentAssistantApp.getLastCustomer();
		currentWebUser = GarmentAssistantApp.getLastLoggedInWebUser();
		// Set on every creation, so in scanAction a code that is not a locker goes to the garment
		// check while this flag stays set.
		currentWebUser.setTempAssignPoolGarments(true);

		uniqueItemList = DatabaseHelper.getInstance().getUniqueItemDbManager().getAllUniqueItemsForCurrentCustomer();

		initializeFields();
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, including the return from GarmentScanActivity, so the input,
		// message and hint start empty again.
		refreshData();
	}

	private void refreshData(){

		//hide messages from prior activity
		showInitialFields();
		// Uppercases typed characters, so locker codes entered by hand match stored codes in the
		// same case as scanner input.
		scanLockerID.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

		customerName.setText(customer.getCustomerName());
		customerNumber.setText(String.valueOf(customer.getCustomerNumber()));

		scanLockerID.setText(null);
		scanMessage.setText(null);

		if (currentWebUser.isTempAssignPoolGarments()){
			scanLockerID.setHint(getString(R.string.msgLockerGarmentFed));
		}

	}

	private void initializeFields(){
		customerName = findViewById(R.id.customerName);
		customerNumber = findViewById(R.id.customerNumber);
		scanMessage = findViewById(R.id.msgScanningStatus);
		scanLockerID = findViewById(R.id.txtLockerIDCode);
		keyboardImage = findViewById(R.id.keyboardLockerFeeding);
	}

	private void initListeners(){

		scanLockerID.setOnEditorActionListener(
				(v, actionId, event) -> scanLockerOnEditorActionListener());

		keyboardImage.setOnClickListener(
				v -> keyboardDisplayed = Utils.isKeyboardDisplayed(getApplicationContext(), keyboardImage.getWindowToken(), keyboardDisplayed));
	}

	private boolean scanLockerOnEditorActionListener(){
		scanAction(scanLockerID.getText().toString());
		// Returning false leaves the editor action unconsumed, so the default handling of the
		// action still runs after the scan is processed.
		return false;
	}

	private void scanAction(String idCodeScanned){
		if (idCodeScanned==null) return;

		// The second scan of a garment-then-locker pair skips the locker lookup and is compared
		// only with the garment's locker.
		if (waitForLocker){
			scanActionCheckLockerForGarment(idCodeScanned);
			return;
		}

		//check if locker is valid
		Locker locker = DatabaseHelper.getInstance().getLockerDbManager().getLocker(idCodeScanned, GarmentAssistantApp.getLastCustomer().getCustomerId());

		if (locker != null){//it is a locker

			// For an inactive locker, its bank locker label is put into the warning text.
			if (locker.isActive())
				goToGarmentScanActivity(locker);
			else
				changeStatus(MESSAGE_LOCKER_INACTIVE, 0, locker.getBankLocker());
		}
		else{//not a locker...

			if (currentWebUser.isTempAssignPoolGarments())
				scanActionGarment(idCodeScanned);
			else
				changeStatus(MESSAGE_LOCKER_NOT_FOUND, 0, null);
		}
		// The input is cleared even after starting GarmentScanActivity, so the field is empty when
		// this screen returns.
		scanLockerID.setText(null);
	}

	private void scanActionGarment(String idCodeScanned){

		// Codes with an invalid length are rejected before any database lookup.
		if (!GarmentAssistantApp.isValidIDCodeLength(idCodeScanned.length())){

			changeStatus(MESSAGE_ID_CODE_NOT_FOUND, 0, null);
			return;
		}

		//check if this garment was already scanned
		long timeStamp = DatabaseHelper.getInstance().getUniqueItemDbManager().getScanTransactionTimeStamp(idCodeScanned);

		// A timestamp above zero means a transaction already exists for this code, and the warning
		// shows its time formatted as hours and minutes.
		if (timeStamp > 0){
			changeStatus(MESSAGE_ALREADY_SCANNED, timeStamp, null);
		}
		else{//it is a garment

			// On a match, this also sets currentIDCode and thisDelivery, which the locker step
			// relies on.
			uniqueItemScanned = getUniqueItemForId(idCodeScanned);

			if (uniqueItemScanned != null && uniqueItemScanned.getLocker() != null && uniqueItemScanned.getLocker().isActive()){
				changeStatus(MESSAGE_SCAN_LOCKER, 0, null);
				scanLockerID.setHint(getString(R.string.txtScanLocker));
				waitForLocker = true;
			}
			else{
				changeStatus(MESSAGE_NO_LOCKER_FOR_GARMENT, 0, null);
			}
		}
	}

	private void scanActionCheckLockerForGarment(String idCodeScanned){
		// Only spaces are removed before comparing, so a scan of "L 12" matches a tracking id of
		// "L12".
		if (idCodeScanned.replace(" ", "").equals(uniqueItemScanned.getLocker().getLockerTrackingId())){

			// A delivery flag of "N" shows a warning but still records the transaction below.
			if ("N".equals(thisDelivery))
				changeStatus(MESSAGE_UNEXPECTED, 0, null);
			else
				changeStatus(MESSAGE_SCAN_OK, 0, null);

			// Must run before clearValues, because it reads uniqueItemScanned, currentIDCode and
			// thisDelivery.
			createScanTransaction();
			clearValues();
		}	
		else{
			changeStatus(MESSAGE_WRONG_LOCKER, 0, null);
		}
		// A wrong locker also ends the wait, so the garment must be scanned again before another
		// locker attempt.
		waitForLocker = false;
		scanLockerID.setHint(getString(R.string.msgLockerGarmentFed));
		scanLockerID.setText(null);
	}

	private void goToGarmentScanActivity(Locker locker){
		GarmentAssistantApp.setCurrentLocker(locker);
		Intent toGarmentScanIntent = new Intent(getApplicationContext(), GarmentScanActivity.class);
		startActivity(toGarmentScanIntent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);	
	}

	private void clearValues(){
		uniqueItemScanned = null;
		currentIDCode = null;
		thisDelivery = null;
	}

	private void changeStatus(int messageCode, long timestamp, String bankLocker){
		runOnUiThread(() -> showScanMessage(messageCode, timestamp, bankLocker));
		// The pending hide from an earlier message is cancelled first, so it cannot hide this
		// newer message early.
		handler.removeCallbacks(mRunnable);

		//the scan-locker prompt stays visible; other messages are hidden after a delay
		if (messageCode != MESSAGE_SCAN_LOCKER){
			initializeRunnable();
			handler.postDelayed(mRunnable, DELAY);
		}
	}


	private void showScanMessage(int messageCode, long timestamp, String bankLocker){

		switch (messageCode) {
		case MESSAGE_LOCKER_INACTIVE:
			showScanMessage(getString(R.string.msgLockerInactive, bankLocker), TYPE_WARNING);
			break;
		case MESSAGE_LOCKER_NOT_FOUND:
			showScanMessage(getString(R.string.msgLockerNotFound), TYPE_ERROR);
			break;
		case MESSAGE_ID_CODE_NOT_FOUND:
			showScanMessage(getString(R.string.msgIDCodeNotFound), TYPE_ERROR);
			break;

		case MESSAGE_ALREADY_SCANNED:		
			String formatedTime = Utils.formatTimeHoursMinutes(new Date(timestamp));
			showScanMessage(getString(R.string.msgAlreadyScannedAt, formatedTime), TYPE_WARNING);			
			break;

		case MESSAGE_NO_LOCKER_FOR_GARMENT:
			showScanMessage(getString(R.string.msgNoLockerForGarment), TYPE_ERROR);
			break;

		case MESSAGE_SCAN_LOCKER:
			// Reached only after scanActionGarment has set uniqueItemScanned to an item with an
			// active locker.
			showScanMessage(getString(R.string.msgScanLocker, uniqueItemScanned.getLocker().getBankLocker()), TYPE_OK);
			break;

		case MESSAGE_WRONG_LOCKER:
			showScanMessage(getString(R.string.msgWrongLocker2), TYPE_ERROR);
			break;

		case MESSAGE_SCAN_OK:
			showScanMessage(getString(R.string.msgScanOk), TYPE_OK);
			break;

		case MESSAGE_UNEXPECTED:
			// Uses currentIDCode, which is read here before clearValues resets it, because this
			// message is posted before the values are cleared.
			String msgUnexpectedText = getResources().getString(R.string.msgUnexpected, currentIDCode);		
			showScanMessage(msgUnexpectedText, TYPE_WARNING);
			break;
		}
	}

	private void showScanMessage(String message, int messageType){

		scanMessage.setText(message);
		scanMessage.setVisibility(View.VISIBLE);

		switch (messageType) {
		case TYPE_OK:
			scanMessage.setBackground(ContextCompat.getDrawable(LockerFeedingActivity.this, R.drawable.tv_rounded_corners_okay));
			break;
		case TYPE_WARNING:
			scanMessage.setBackground(ContextCompat.getDrawable(LockerFeedingActivity.this, R.drawable.tv_rounded_corners_as));
			break;
		case TYPE_ERROR:
			scanMessage.setBackground(ContextCompat.getDrawable(LockerFeedingActivity.this, R.drawable.tv_rounded_corners_nf));
			break;
		}
	}

	private void initializeRunnable(){
		mRunnable = this::showInitialFields;
	}

	private void showInitialFields(){
		scanMessage.setVisibility(View.INVISIBLE);	
		// Moves focus off the input field once the message is hidden.
		scanMessage.requestFocus();
	}

	@Override
	protected void onPause() {
		// Cancels a scheduled hide so it does not run while the screen is paused.
		handler.removeCallbacks(mRunnable);
		super.onPause();
	}

	private void createScanTransaction(){
		ScanTransaction scanTransaction = new ScanTransaction();
		scanTransaction.setIdCode(currentIDCode);
		scanTransaction.setCustomer(customer);	
		scanTransaction.setCustomerProductId(uniqueItemScanned.getCustomerProductId());
		scanTransaction.setTransactionType((short) 6);
		scanTransaction.setLockerID(uniqueItemScanned.getLocker().getLockerId());
		scanTransaction.setDelivery(thisDelivery);
		scanTransaction.setScanTimestamp(System.currentTimeMillis());
		scanTransaction.setExportStatus(0);
		DatabaseHelper.getInstance().getScanTransactionDbManager().create(scanTransaction);
	}

	private UniqueItem getUniqueItemForId(String idCodeScanned){
		// each stored id code ends with a one-character delivery flag
		for (UniqueItem uniqueItem : uniqueItemList){
			// The stored id code can hold several comma-separated codes. For example,
			// "A123Y,B456N" scanned as "B456" matches the second code and gives the delivery flag
			// "N".
			String[] idCodes = uniqueItem.getIdCode().split(",");		
			for (String idCode : idCodes){
				// The last character of each stored code is the delivery flag, so it is dropped
				// before comparing with the scanned code.
				if (idCode.substring(0,idCode.length()-1).equals(idCodeScanned)){
					currentIDCode = idCodeScanned;
					thisDelivery = idCode.substring(idCode.length()-1);

					// Replaces the item's locker with the record loaded by its id, so the isActive
					// value, tracking id and bank locker read later come from the locker table.
					if (uniqueItem.getLocker() != null)
						uniqueItem.setLocker(DatabaseHelper.getInstance().getLockerDbManager().queryForId(uniqueItem.getLocker().getLockerId()));
					return uniqueItem;
				}		
			}		
		}
		// No matching code in any cached item gives null, which scanActionGarment reports as a
		// garment without a locker.
		return null;
	}
}
