/*
 * Creates or edits a recurring bookkeeping entry held in an AutoConfig. onCreate takes the config
 * from the intent, or builds a new one with today's date and a daily cycle. It then starts
 * background loads of fund accounts, bill types and members, each registered with addSubscription.
 * Pickers, dialogs and child activities write their choices back into both the shared config and
 * the matching labels through the listener callbacks and onActivityResult. saveAutoAccount
 * validates the form, joins the member ids and hands the config to the DAO on the computation
 * scheduler. Results come back on the main thread to helper action and subscriber objects that
 * receive this activity.
 */
package com.lormevio.accounting.ledger;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.BillType;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.UserBill;
import com.lormevio.accounting.dialog.AutoAccountCycleDialog;
import com.lormevio.accounting.dialog.AutoAccountTypeDialog;
import com.lormevio.accounting.dialog.BaseBottomSheetDialog;
import com.lormevio.accounting.dialog.FundAccountDialog;
import com.lormevio.accounting.dialog.MemberPickDialog;
import com.lormevio.accounting.dialog.TimePickerDialog;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.ImageUtils;
import com.skin.loader.SkinManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class AddAutoAccountActivity extends BaseActivity implements View.OnClickListener,
		TimePickerDialog.OnDateSetListener, AutoAccountCycleDialog.OnCycleSelectedListener,
		AutoAccountTypeDialog.OnAccountTypeSelectedListener,
		FundAccountDialog.OnFundAccountSelectedListener , MemberPickDialog.OnMemberPickedListener{

	/**
	 * Request code used when opening the image viewer for an attached picture. onActivityResult
	 * tells it apart from REQUEST_CHARGE_CATEGORY and from the camera and album results.
	 */
	private static final int REQUEST_PICK_PICTURE = 35;
	View container;
	EditText moneyEdit;
	private EditText memoEdit;

	BillType billType;
	/**
	 * True when an existing config came in through the intent. It changes the past-date check in
	 * saveAutoAccount and decides which bill type is loaded first.
	 */
	boolean isEditing;
	/**
	 * The start date of the config being edited. saveAutoAccount accepts a past date only when it
	 * still equals this value.
	 */
	private Date originalDate;
	public static final String EXTRA_AUTO_ACCOUNT = "PARAM_AUTO_ACCOUNT";
	public static final String EXTRA_BILL_TYPE = "PARAM_BILL_TYPE";
	/**
	 * Being a TreeSet, it iterates in the order Member defines and merges members that compare as
	 * equal. That iteration order is the order of the ids joined in saveAutoAccount.
	 */
	Set<Member> members = new TreeSet<Member>();

	private Dialog inOutTypeDialog;
	private Dialog dateDialog;
	private Dialog cycleDialog;
	FundAccountDialog accountPickerDialog;
	MemberPickDialog memberDialog;

	private BaseBottomSheetDialog photoPickerDialog;

	public static Intent createIntent(Context context, AutoConfig autoConfig) {
		Intent intent = new Intent(context, AddAutoAccountActivity.class);
		intent.putExtra(EXTRA_AUTO_ACCOUNT, autoConfig);
		return intent;
	}

	/**
	 * Shared model that every picker callback writes into. saveAutoAccount or deleteAutoAccount
	 * persists it.
	 */
	AutoConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_auto_account);

		config = getIntent().getParcelableExtra(EXTRA_AUTO_ACCOUNT);
		// Built eagerly because onClick shows it without a null check.
		accountPickerDialog = new FundAccountDialog(this, this);

		// Must come before the branch below, because it assigns container, and setDefaultCycle,
		// setDefaultDate and the edit branch all look views up through it.
		applyActivityBackground();
		if (config == null) {
			isEditing = false;
			// New configs get a random UUID id, the current user and books type, state 1,
			// operation type 0, a daily cycle and today's date.
			config = new AutoConfig(UUID.randomUUID().toString());
			config.setUser(JZApp.fetchCurrentUser());
			config.setBooksType(JZApp.fetchCurrentUser().getBooksType());
			config.setState(1);
			config.setOperationType(0);
			setDefaultCycle();
			setDefaultDate();
		} else {
			isEditing = true;
			// Kept so a config whose start date has already passed can still be saved, as long as
			// the date was not changed.
			originalDate = config.getDate();
			this.setTitle("编辑周期记账");
			View view = ViewCache.findCachedView(container, R.id.delete_auto_config);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(this);
		}


		bindAccount(config.getFundAccount());
		if (isEditing) {
			unsubscribeAll();
			// When editing, the form is filled from the config first, and the bill types are
			// loaded for the config's own type (0 shows as 收入, anything else as 支出). New entries
			// start with type 1.
			loadBillTypes(config.getBillType().getType());
		} else {
			loadBillTypes(1);
		}
		String memberIds = config.getMemberIds();
		// Splitting on commas matches the format saveAutoAccount writes, for example "a,b" gives
		// the ids a and b. A null value leaves no member preselected.
		String[] ids = memberIds == null ? null : memberIds.split(",");
		loadMembers(ids);
		addSubscription(JZApp.getAppState().toObservable().subscribe(new AutoAccountSelectAction(this)));
	}

	/**
	 * Sets up the toolbar, caches container and the two edit fields, and wires every form row to
	 * onClick. The skin's hint color is applied only when getColor returns something other than
	 * -1.
	 */
	private void applyActivityBackground() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		container = findViewById(R.id.container);
		((TextView) ViewCache.findCachedView(container, R.id.tv_books_name))
				.setText(JZApp.fetchCurrentUser().getBooksType().getName());
		moneyEdit = (EditText) ViewCache.findCachedView(container, R.id.et_money);
		moneyEdit.addTextChangedListener(new AmountTextWatcher(this));
		memoEdit = (EditText) ViewCache.findCachedView(container, R.id.et_memo);
		int color = SkinManager.getInstance().getSkinResources().getColor("skin_color_text_second");
		if (color != -1) {
			moneyEdit.setHintTextColor(color);
			memoEdit.setHintTextColor(color);
		}

		ViewCache.findCachedView(container, R.id.rl_in_out_type).setOnClickListener(this);
		ViewCache.findCachedView(container, R.id.rl_category).setOnClickListener(this);
		ViewCache.findCachedView(container, R.id.rl_cycle).setOnClickListener(this);
		ViewCache.findCachedView(container, R.id.rl_account).setOnClickListener(this);
		ViewCache.findCachedView(container, R.id.rl_start_date).setOnClickListener(this);
		ViewCache.findCachedView(container, R.id.rl_take_photo).setOnClickListener(this);
		ViewCache.findCachedView(container, R.id.save_auto_account).setOnClickListener(this);
		ViewCache.findCachedView(container, R.id.rl_member).setOnClickListener(this);
	}

	/**
	 * Copies an existing config into the form: books name, income or expense label, category name
	 * and icon, amount with two decimals (12.5 shows as "12.50"), memo, cycle text, account name
	 * and start date. The config's bill type and fund account are read without null checks.
	 */
	private void unsubscribeAll() {
		((TextView) ViewCache.findCachedView(container, R.id.tv_books_name))
				.setText(JZApp.fetchCurrentUser().getBooksType().getName());
		TextView tvInOutType = (TextView) ViewCache.findCachedView(container,
				R.id.tv_in_out_type);
		TextView tvBillName = (TextView) ViewCache.findCachedView(container, R.id.tv_category);
		JZImageView ivIcon = (JZImageView) ViewCache.findCachedView(container, R.id.iv_category);
		tvInOutType.setText(config.getBillType().getType() == 0 ? "收入" : "支出");
		tvBillName.setText(config.getBillType().getName());
		ivIcon.setBTName(config.getBillType().getIcon(), config.getBillType().getColor(),
				config.getBillType().getCustom() == 1);

		TextView et_money = (TextView) ViewCache.findCachedView(container, R.id.et_money);
		TextView et_memo = (TextView) ViewCache.findCachedView(container, R.id.et_memo);
		String format = "0.00";
		et_money.setText(new DecimalFormat(format).format(config.getMoney()));
		et_memo.setText(config.getMemo());

		TextView tv_cycle = (TextView) ViewCache.findCachedView(container, R.id.tv_cycle);
		// Same code-to-text mapping as onCycleSelected. Codes outside 0–6 leave the label as it
		// is.
		switch (config.getType()) {
			case 0:
				tv_cycle.setText("每天");
				break;
			case 1:
				tv_cycle.setText("每个工作日");
				break;
			case 2:
				tv_cycle.setText("每个周末（周六、周日）");
				break;
			case 3:
				tv_cycle.setText("每周");
				break;
			case 4:
				tv_cycle.setText("每月");
				break;
			case 5:
				tv_cycle.setText("每月最后一天");
				break;
			case 6:
				tv_cycle.setText("每年");
				break;
		}
		TextView tv_account = (TextView) ViewCache.findCachedView(container, R.id.tv_account);
		TextView tv_start_date = (TextView) ViewCache.findCachedView(container, R.id.tv_start_date);

		tv_account.setText(config.getFundAccount().getAccountName());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		tv_start_date.setText(sdf.format(config.getDate()));

	}

	/**
	 * Each dialog is created on its first click and reused after that. Category and photo viewing
	 * go through startActivityForResult and finish in onActivityResult.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.save_auto_account:
				saveAutoAccount();
				break;
			case R.id.rl_in_out_type:
				if (inOutTypeDialog == null) {
					inOutTypeDialog = new AutoAccountTypeDialog(this, this);
				}
				inOutTypeDialog.show();
				break;
			case R.id.rl_category:
				Intent intent = new Intent(this, ChargeCategoryActivity.class);
				intent.putExtra(EXTRA_BILL_TYPE, billType);
				this.startActivityForResult(intent, REQUEST_CHARGE_CATEGORY);
				break;
			case R.id.rl_member:
				if (memberDialog == null) {
					memberDialog = new MemberPickDialog(this, this);
				}
				memberDialog.show();
				break;
			case R.id.rl_start_date:

				if (dateDialog == null) {
					dateDialog = new com.lormevio.accounting.dialog.TimePickerDialog(this, this);
				}
				dateDialog.show();

				break;

			case R.id.rl_cycle:
				if (cycleDialog == null) {
					cycleDialog = new AutoAccountCycleDialog(this, this);
				}
				cycleDialog.show();

				break;
			case R.id.rl_account:
				accountPickerDialog.show();
				break;
			case R.id.delete_auto_config:
				showDeleteConfirm();
				break;
			case R.id.rl_take_photo:
				// With no image yet, the picker sheet opens. With one, the viewer opens, and it
				// can return a new or empty image name under REQUEST_PICK_PICTURE.
				if(TextUtils.isEmpty(config.getImageUrl())){
					showPhotoPicker();
				} else {
					Intent viewIntent = AccountBigImageActivity.newChargeIntent(this,
							config.getConfigId(), config.getImageUrl());
					startActivityForResult(viewIntent, REQUEST_PICK_PICTURE);
				}
				break;
			case R.id.from_album:
				// The album or camera result comes back through the last branch of
				// onActivityResult. The sheet is closed right after the request starts.
				ImageUtils.pickFromAlbum(this);
				dismissPhotoPicker();
				break;
			case R.id.take_picture:
				ImageUtils.takePicture(this);
				dismissPhotoPicker();
				break;

			case R.id.cancel:
				dismissPhotoPicker();
				break;
		}
	}

	private void dismissPhotoPicker() {
		if (photoPickerDialog != null && photoPickerDialog.isShowing()) {
			photoPickerDialog.dismiss();
		}
	}

	/**
	 * Builds the bottom sheet once and sends its three buttons to onClick. It is shown only when
	 * it is not already visible, so repeated taps do not stack it.
	 */
	private void showPhotoPicker() {
		if (photoPickerDialog == null) {
			photoPickerDialog = new BaseBottomSheetDialog(this);
			photoPickerDialog.setContentView(R.layout.view_account_picture_taker);

			photoPickerDialog.findViewById(R.id.from_album).setOnClickListener(this);
			photoPickerDialog.findViewById(R.id.take_picture).setOnClickListener(this);
			photoPickerDialog.findViewById(R.id.cancel).setOnClickListener(this);
		}
		if (!photoPickerDialog.isShowing()) {
			photoPickerDialog.show();
		}
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through one of its two buttons. The
	 * positive button's listener receives this activity.
	 */
	private void showDeleteConfirm() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.setMessage("您确定要删除此条周期记账吗");
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new ExitConfirmListener(this));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DismissClickListener(this));
		dialog.show();
	}

	private void setDefaultCycle() {
		TextView tv_cycle = (TextView) ViewCache.findCachedView(container, R.id.tv_cycle);
		config.setType(0);
		tv_cycle.setText("每天");

	}

	/**
	 * Formatting today as yyyy-MM-dd and parsing it back removes the time of day, so the stored
	 * start date is local midnight. saveAutoAccount compares it with a midnight value from
	 * AppUtils.clearTime. The label is built from the calendar, so the month gets +1 because
	 * Calendar months start at 0.
	 */
	private void setDefaultDate() {
		try {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			String dateStr = sdf.format(calendar.getTime());
			Date xDay = sdf.parse(dateStr);
			config.setDate(xDay);
			TextView tv_start_date = (TextView) ViewCache.findCachedView(container,
					R.id.tv_start_date);

			tv_start_date.setText(
					calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
							+ calendar.get(Calendar.DAY_OF_MONTH) + "日");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTypeSelected(int viewId) {
		switch (viewId) {
			case R.id.ll_type_in:
				loadBillTypes(0);
				break;
			case R.id.ll_type_out:
				loadBillTypes(1);
				break;
		}
	}

	private static final int CYCLE_WEEKEND_TYPE = 2;
	private static final int MAX_CYCLE_TYPE = 9;

	/**
	 * 0：每天
	 * 1：每个工作日
	 * {@link #CYCLE_WEEKEND_TYPE}：每个周末（周六、周日）
	 * 3：每周
	 * 4：每月
	 * 5：每月最后一天
	 * 6：每年
	 */
	@Override
	public void onCycleSelected(int cycleType) {
		TextView tv_cycle = (TextView) ViewCache.findCachedView(container, R.id.tv_cycle);
		switch (cycleType) {
			case 0:
				tv_cycle.setText("每天");
				break;
			case 1:
				tv_cycle.setText("每个工作日");
				break;
			case 2:
				tv_cycle.setText("每个周末（周六、周日）");
				break;
			case 3:
				tv_cycle.setText("每周");
				break;
			case 4:
				tv_cycle.setText("每月");
				break;
			case 5:
				tv_cycle.setText("每月最后一天");
				break;
			case 6:
				tv_cycle.setText("每年");
				break;
		}
		config.setType(cycleType);
	}

	@Override
	public void onAccountSelected(FundAccount account) {
		// A null account is ignored, which keeps the previous label, icon and config account.
		if (account != null) {
			TextView textView = (TextView) ViewCache.findCachedView(container, R.id.tv_account);
			textView.setText(account.getAccountName());

			JZImageView imageView = (JZImageView) ViewCache.findCachedView(container,
					R.id.iv_account);
			imageView.setBTName(account.getIcon(), account.getColor(), false);

			config.setFundAccount(account);


		}
	}

	@Override
	public void onDateSet(int year, int month, int day) {
		TextView tv_start_date = (TextView) ViewCache.findCachedView(container, R.id.tv_start_date);
		tv_start_date.setText(year + "年" + month + "月" + day + "日");
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1 , day);
		config.setDate(calendar.getTime());
	}

	/**
	 * Loads the user's fund accounts on the computation scheduler. On the main thread,
	 * FundAccountLoadAction receives them along with the config's current account, and
	 * FundAccountErrorAction handles failure.
	 */
	void bindAccount(final FundAccount defAccount) {
		addSubscription(
				DaoProvider.getInstance().getFundAccountDao()
						.getFundAccounts(getApplicationContext(), JZApp.fetchCurrentUser())
						.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
						new FundAccountLoadAction(this, defAccount),
						new FundAccountErrorAction(this)));
	}

	/**
	 * Checks run in this order: empty amount, zero amount, fund account, start date, then past
	 * date. Money and memo are written into config before the account and date checks, so a later
	 * failed check still leaves them set.
	 */
	private void saveAutoAccount() {
		String moneyStr = this.moneyEdit.getText().toString();
		if (moneyStr.length() <= 0) {
			this.showToast("请输入有效的金额");
		} else if (Double.valueOf(moneyStr).doubleValue() == 0d) {
			this.showToast("请输入金额");
		} else {
			config.setMoney(Double.valueOf(moneyStr));

			String memo = this.memoEdit.getText().toString();
			config.setMemo(TextUtils.isEmpty(memo) ? "" : memo);

			if (config.getFundAccount() == null) {
				this.showToast("请选择资金账户");
			} else if (config.getDate() == null) {
				this.showToast("请选择起始日期");
			} else {

				Calendar calendar = Calendar.getInstance();
				AppUtils.clearTime(calendar);
				Date now = calendar.getTime();
				Date date = config.getDate();
				// Date.compareTo returns -1 only when the date is earlier. A past date is rejected
				// for new configs, and for edits only when it differs from originalDate.
				if (date.compareTo(now) == -1 && ((isEditing && originalDate.getTime() != date.getTime()) || !isEditing)) {
					this.showToast("不支持历史日期的周期账");
				} else {

					// With nobody picked, the current user's id plus "-0" becomes the single
					// member.
					if (members.size() == 0) {
						members.add(new Member(JZApp.fetchCurrentUser().getUserId() + "-0"));
					}
					StringBuilder builder = new StringBuilder();
					for (Member member : members) {
						builder.append(member.getMemberId()).append(",");
					}
					// Drops the trailing comma. For ids x and y the builder holds "x,y," and
					// becomes "x,y". An empty builder is skipped by the length check.
					if (builder.length() > 1) {
						builder.deleteCharAt(builder.length() - 1);
					}
					config.setMemberIds(builder.toString());

					// The config is saved on the computation scheduler, and
					// SaveAutoConfigSubscriber handles the outcome on the main thread.
					addSubscription(DaoProvider.getInstance().getAutoConfigDao()
							.saveAutoConfig(getApplicationContext(), config).subscribeOn(Schedulers.computation())
							.observeOn(AndroidSchedulers.mainThread()).subscribe(new SaveAutoConfigSubscriber(this)));
				}
			}
		}
	}

	/**
	 * The constant 1 is passed through unchanged to getUserBills. BillTypeLoadAction is given
	 * intype so it knows which list arrived.
	 */
	private void loadBillTypes(final int intype) {
		addSubscription(DaoProvider.getInstance().getUserBillDao()
				.getUserBills(getApplicationContext(), JZApp.fetchCurrentUser(), intype, 1)
				.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BillTypeLoadAction(this, intype), new BillTypeErrorAction(this)));
	}

	/**
	 * Linear search over the given ids. A null array or no exact string match returns false.
	 */
	boolean isMemberSelected(Member member, String[] defIds) {
		boolean isSelected = false;
		if (defIds != null) {
			for (String defId : defIds) {
				if (defId.equals(member.getMemberId())) {
					isSelected = true;
					break;
				}
			}
		}
		return isSelected;
	}

	/**
	 * MemberFilterFunc is given the default ids and maps the loaded list before
	 * MemberListSubscriber receives it on the main thread.
	 */
	void loadMembers(String[] defIds) {
		addSubscription(DaoProvider.getInstance().getMemberDao()
				.getMembers(this, JZApp.fetchCurrentUser())
				.map(new MemberFilterFunc(this, defIds))
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new MemberListSubscriber(this)));
	}


	@Override
	public void onMembersPicked(Set<Member> memberSet) {

		// Replaces the selection instead of merging with it. The label reads 我 for none, the
		// member's name for one, and the count with 人 otherwise, for example "3人".
		members.clear();
		members.addAll(memberSet);
		((TextView) ViewCache.findCachedView(container, R.id.tv_members))
				.setText(members == null || members.size() == 0 ? "我"
						: members.size() == 1 ? members.iterator().next().getName()
								: members.size() + "人");
	}

	/**
	 * Deletes the config on the computation scheduler. SaveCompletedSubscriber receives the
	 * result.
	 */
	final void deleteAutoAccount() {
		DaoProvider.getInstance().getAutoConfigDao().deleteAutoConfig(this, config).observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.computation()).subscribe(new SaveCompletedSubscriber(this));
	}



	public static final int REQUEST_CHARGE_CATEGORY = 19;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHARGE_CATEGORY && resultCode == RESULT_OK) {
			// Expects the chosen UserBill under "USER_BILL". Its bill type updates both the field
			// and the config, then the label and icon.
			UserBill bill = data.getParcelableExtra("USER_BILL");
			billType = bill.getBillType();
			config.setBillType(billType);
			TextView tv_category = (TextView) ViewCache.findCachedView(container,
					R.id.tv_category);
			JZImageView ivIcon = (JZImageView) ViewCache.findCachedView(container,
					R.id.iv_category);
			tv_category.setText(billType.getName());
			ivIcon.setBTName(billType.getIcon(), billType.getColor(),
					billType.getCustom() == 1);
		} else if(requestCode == REQUEST_PICK_PICTURE && resultCode == RESULT_OK){
			String imageName=data.getStringExtra("RESULT_IMAGE_NAME");
			// An empty name means the image was removed, so the URL is cleared and the placeholder
			// view replaces the photo view.
			if(TextUtils.isEmpty(imageName)){
				config.setImageUrl(null);
				ViewCache.findCachedView(container, R.id.iv_photo).setVisibility(View.GONE);
				ViewCache.findCachedView(container, R.id.jz_photo).setVisibility(View.VISIBLE);
			} else {
				// Strips the extension and rebuilds the name with ImageUtils.IMAGE_FORMAT. The
				// name must contain a '.', since lastIndexOf returns -1 otherwise and substring
				// then throws.
				String date = imageName.substring(0, imageName.lastIndexOf("."));
        		Bitmap.CompressFormat format = ImageUtils.IMAGE_FORMAT;
        		String suffix = ImageUtils.buildImageName(date, format, false);
				config.setImageUrl(suffix);
			}
		} else {
			// Every other request code, and a non-OK category or viewer result, goes to
			// ImageUtils.handleImageResult. uploadImage does nothing when that returns null.
			Observable<String> observable =
					ImageUtils.handleImageResult(getApplicationContext(), requestCode, resultCode, data);
			uploadImage(observable);
		}
	}

	/**
	 * The image is saved under a fresh UUID name in the app's image directory. ImageSaveFunc runs
	 * on the io scheduler, and PhotoLoadSubscriber gets the same name on the main thread.
	 */
	private void uploadImage(Observable<String> observable) {
		if (observable != null) {
			showToast("存储图片中，请稍后...");
			showProgress();
			final String fileName = UUID.randomUUID().toString();
			final File photoFilePath = ImageUtils.getImageDir(getApplicationContext());
			observable.map(new ImageSaveFunc(this, photoFilePath, fileName))
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new PhotoLoadSubscriber(this, fileName));
		}
	}
}
