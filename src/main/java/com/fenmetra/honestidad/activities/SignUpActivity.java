/*
 * Registers a new account or, when the launching intent sets the edit flag, edits the signed-in
 * person's profile. onCreate binds the views and builds a presenter, then wires the listeners and
 * switches the layout for the mode. On submit, the handler copies the fields into member strings
 * and validateInput checks them. It then sends either a full registration object or a JSON object
 * holding only the changed fields to the presenter. The presenter answers through the TankCallback
 * methods, which close the progress dialog and either report the error or finish with result code
 * 2. A profile photo from the camera or a picker passes through a crop dialog into base64Image,
 * which both submit paths read.
 */
package com.fenmetra.honestidad.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.Person;
import com.fenmetra.honestidad.dataobject.Phone;
import com.fenmetra.honestidad.dataobject.ProfileImage;
import com.fenmetra.honestidad.dataobject.TankType;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.dataobject.UserRegisterInfo;
import com.fenmetra.honestidad.utils.AccountTypes;
import com.fenmetra.honestidad.utils.AnalyticsLogger;
import com.fenmetra.honestidad.utils.AppSource;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.MiscConstants;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.adapter.StringArrayAdapter;
import app.network.api.TankCallback;
import app.presenter.SignUpPresenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements TankCallback so the presenter can deliver registration, profile-update and
 * category-list results back to this screen.
 */
public class SignUpActivity extends AppActivity implements TankCallback {
    private EditText emailField;
    private EditText streetField;
    private EditText colonyField;
    private EditText stateField;
    private String email;
    private EditText passwordField;
    private String password;
    private EditText lastNameField;
    private EditText firstNameField;
    private Button submitButton;
    private DialogHelper uiHelper;
    /**
     * Name, phone and address start as empty strings and are overwritten from the fields on every
     * submit, before validateInput reads them.
     */
    private String firstName = "";
    private String phoneNumber = "";
    private String address = "";
    private String lastName = "";
    private String errorMessage;
    TextInputLayout passwordLayout;
    /**
     * Holds an AccountTypes constant, not the label shown in categoryText; null means no category
     * has been chosen yet.
     */
    private String category;
    AlertDialog.Builder dialogBuilder;
    CheckBox termsCheckBox;
    LinearLayout termContainer;
    private EditText mobileField;
    private EditText addressField;
    SignUpPresenter presenter;
    private ImageView profileImage;
    CropImageView cropView;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera (0) from the
     * picker (2) by them, so the two must differ.
     */
    private int takePhotoRequestCode = 0;
    private int pickImageRequestCode = 2;
    /**
     * The MediaStore row the camera writes into, kept from dispatchTakePhoto until
     * onActivityResult, which reads the photo from this uri rather than from the result intent.
     */
    private Uri cameraImageUri;
    Dialog imageEditDialog;
    TextView categoryText;
    private LinearLayout passwordContainer;
    LinearLayout addressContainer;
    LinearLayout addressNewContainer;
    LinearLayout repeatPhoneContainer;
    private EditText repeatMobileField;
    /**
     * Second phone number; an empty value is allowed and passes validation.
     */
    private String optionalNumber = "";
    private LinearLayout backContainer;
    private boolean editMode = false;
    /**
     * The last accepted crop as base64 JPEG without line breaks; it stays null until a crop is
     * accepted, and a non-null value is what makes either submit path send an image.
     */
    String base64Image = null;
    private TextView titleText;
    /**
     * The profile passed in through the intent in edit mode; null in sign-up mode.
     */
    Person person = null;
    private ImageView titleImage;
    /**
     * Set to the same object as person, not a copy, so any change applied through it also shows
     * through person; onPersonUpdated reads it back.
     */
    Person editedPerson = null;
    ProgressBar tankLoadProgress;

    public AppEventsLogger appEventsLogger;

    /**
     * Creates an empty, uniquely named JPEG file in the app's external Pictures directory, with a
     * yyyyMMdd_HHmmss timestamp in its prefix; createTempFile adds a generated part, so two calls
     * in the same second still get distinct names. Throws IOException if the file cannot be made.
     */
    private File createImageFile() throws IOException {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeString = timeStampFormat.format(new Date());
        String imageFileName = "JPEG_" + timeString + "_";
        File storage = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storage);
        return image;
    }

    /**
     * Opens a full-screen crop dialog for the picked or captured image. Only the accept button
     * changes state, filling base64Image and the round profile preview; back closes the dialog and
     * leaves both as they were.
     */
    private void showImageEditDialog(Uri myImageUri) {
        imageEditDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageEditDialog.setContentView(R.layout.dialog_image_edit);
        LayoutInflater inflater = getLayoutInflater();
        // The dialog view is inflated separately so its children can be looked up here; the later
        // setContentView replaces the first layout with this instance.
        View dialogView = inflater.inflate(R.layout.dialog_image_edit, null);
        cropView = dialogView.findViewById(R.id.cropImageView);
        LinearLayout rotateContainer = dialogView.findViewById(R.id.rite_conainer);
        LinearLayout backContainer = dialogView.findViewById(R.id.back_container);
        Button acceptButton = dialogView.findViewById(R.id.accept);
        cropView.setImageUriAsync(myImageUri);
        imageEditDialog.setContentView(dialogView);
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageEditDialog.dismiss();
            }
        });
        rotateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap turns the image a further 90 degrees, so four taps bring it back to
                // where it started.
                cropView.rotateImage(90);
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap theBitmap = cropView.getCroppedImage();
                // A null crop is ignored, leaving the dialog open and base64Image unchanged.
                if (theBitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The upload data is taken from the crop as cut, before the square trim below,
                    // so the sent image keeps the crop's aspect ratio and only the preview is
                    // squared.
                    theBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    base64Image = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                    // A copy is also written to the root of external storage, named by the current
                    // millisecond; write failures are only printed and do not affect base64Image.
                    File saveFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                    try {
                        saveFile.createNewFile();
                        FileOutputStream fout = new FileOutputStream(saveFile);
                        fout.write(stream.toByteArray());
                        fout.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // crop the longer side so the image becomes a centered square
                    if (theBitmap.getWidth() > theBitmap.getHeight()) {
                        // Landscape case: for a 1200x800 crop, the x offset is (1200 - 800) / 2 =
                        // 200, giving the centered 800x800 square.
                        theBitmap = Bitmap.createBitmap(theBitmap, (theBitmap.getWidth() - theBitmap.getHeight()) / 2, 0, theBitmap.getHeight(), theBitmap.getHeight());
                    } else if (theBitmap.getWidth() < theBitmap.getHeight()) {
                        // Portrait case: for a 600x900 crop, the y offset is (900 - 600) / 2 =
                        // 150, giving a 600x600 square; an already square crop skips both
                        // branches.
                        theBitmap = Bitmap.createBitmap(theBitmap, 0, (theBitmap.getHeight() - theBitmap.getWidth()) / 2, theBitmap.getWidth(), theBitmap.getWidth());
                    }

                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), theBitmap);
                    // The radius equals the full side, more than half of it; for an 800 side, a
                    // radius of 800 rounds the square into a circle.
                    roundedBitmapDrawable.setCornerRadius(theBitmap.getHeight());
                    profileImage.setImageDrawable(roundedBitmapDrawable);
                    imageEditDialog.dismiss();

                }

            }
        });
        imageEditDialog.show();
    }

    /**
     * Starts the camera only if some app handles ACTION_IMAGE_CAPTURE; otherwise, or if
     * createImageFile throws, the tap does nothing. The photo goes into a new MediaStore row whose
     * uri is kept in cameraImageUri.
     */
    private void dispatchTakePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }

            if (photoFile != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "MyPicture");
                // The description carries the capture time as epoch milliseconds.
                values.put(MediaStore.Images.Media.DESCRIPTION, "Photo taken on " + System.currentTimeMillis());
                cameraImageUri = getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                startActivityForResult(takePictureIntent, takePhotoRequestCode);
            }
        }
    }

    /*
     * Inline Validation
     */

    private boolean validateInput() {
        this.errorMessage = "";
        email = emailField.getText().toString().trim();
        password = passwordField.getText().toString();

        // The name fields are read into firstName and lastName by the click handler before this
        // method runs; email and password are read again here, the email trimmed as the click
        // handler reads it.
        if (this.firstName.isEmpty()) {
            this.errorMessage = this.getResources().getString(R.string.username_error);
            this.firstNameField.setError(this.errorMessage);
            return false;
        }
        if (this.lastName.isEmpty()) {
            this.errorMessage = this.getResources().getString(R.string.lasname_error);
            this.lastNameField.setError(this.errorMessage);
            return false;
        }
        if (this.phoneNumber.isEmpty()) {
            this.errorMessage = this.getResources().getString(R.string.phone_number_error);
            this.mobileField.setError(this.errorMessage);
            return false;
        }

        // Only the length is checked, not the characters: "5512345" (7 characters) fails, and any
        // text of 10 or more characters passes.
        if (this.phoneNumber.length() < 10) {
            this.errorMessage = this.getResources().getString(R.string.validate_mobile_number);
            this.mobileField.setError(this.errorMessage);
            return false;
        }

        // The optional number is checked only when its row is visible and something was typed:
        // empty passes, 9 characters fail, 10 pass. fillFormFromPerson hides the row in edit mode,
        // so this check is skipped there.
        if (repeatPhoneContainer.getVisibility() == View.VISIBLE && optionalNumber.length() > 0 && optionalNumber.length() < 10) {
            this.errorMessage = this.getResources().getString(R.string.validate_option_mobile_number);
            this.repeatMobileField.setError(this.errorMessage);
            return false;
        }

        /*
         * Email Validation
         */

        if (this.email.isEmpty()) {
            this.errorMessage = this.getResources().getString(R.string.EmailErrorMessage);
            this.emailField.setError(this.errorMessage);
            return false;
        }
        // The email format rule lives in DialogHelper.isValidEmail.
        if (!this.uiHelper.isValidEmail(this.email)) {
            this.errorMessage = this.getResources().getString(R.string.invalid_email);
            this.emailField.setError(this.errorMessage);
            return false;
        }
        // category stays null until an option is picked in showCategoryDialog (in edit mode the
        // person's stored one is filled in), so a form with no category never passes.
        if (category == null) {
            this.errorMessage = this.getResources().getString(R.string.category_error);
            uiHelper.showToast(this, getResources().getString(R.string.category_error), Toast.LENGTH_LONG);
            this.categoryText.setError(this.errorMessage);
            return false;
        }
        // Edit mode hides the password and terms, so their checks would block every update;
        // validation ends here.
        if (editMode) return true;
        /*
         * Password Validation
         */

        if (this.password.isEmpty()) {
            this.errorMessage = this.getResources().getString(R.string.PasswordErrorMessage);
            this.passwordField.setError(this.errorMessage);
            return false;
        }

        if (!termsCheckBox.isChecked()) {
            errorMessage = getString(R.string.info_term);
            uiHelper.showToast(this, errorMessage, Toast.LENGTH_LONG);
            return false;
        }
        // Every failing branch returns early, so errorMessage is still "" at this point and the
        // result is true.
        return (this.errorMessage.equalsIgnoreCase("")) || (this.errorMessage == null);

    }

    @Override
    public void onTokenLoaded(Token token) {
        uiHelper.dismissProgress();
        Intent intent = new Intent();
        intent.putExtra("token", token);
        setResult(2, intent);
        trackRegistrationEvent("Registration");
        AnalyticsLogger.logSignupComplete(this, "email");
        finish();
    }

    /**
     * Uses the views found by bindViews, so onCreate must call it after that method.
     */
    @Override
    public void setupListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Re-applies masking so a password shown in plain text is hidden again on submit.
                passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

                // All fields are copied into members first because validateInput and both submit
                // branches read the members, not the views. Names and email are trimmed; password,
                // phones and address are not.
                email = emailField.getText().toString().trim();
                password = passwordField.getText().toString();

                firstName = firstNameField.getText().toString().trim();
                lastName = lastNameField.getText().toString().trim();

                phoneNumber = mobileField.getText().toString();
                optionalNumber = repeatMobileField.getText().toString();
                address = addressField.getText().toString();
                if (validateInput()) {
                    if (!editMode) {
                        UserRegisterInfo userRegisterInfo = new UserRegisterInfo();
                        userRegisterInfo.setAddress(address);
                        userRegisterInfo.setEmail(email);
                        userRegisterInfo.setPassword(password);
                        userRegisterInfo.setPhoneNumber(phoneNumber);
                        userRegisterInfo.setOptionalNumber(optionalNumber);
                        userRegisterInfo.setLastName(lastName);
                        userRegisterInfo.setCountryPid("01c7ec66bff15890172160449f598a3e");
                        userRegisterInfo.setCompanyPid(MiscConstants.code);
                        userRegisterInfo.setFirstName(firstName);
                        // The device id is the secure ANDROID_ID prefixed with "c-".
                        userRegisterInfo.setDeviceId("c-" + Settings.Secure.getString(SignUpActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID));
                        userRegisterInfo.setApplicationId(getString(R.string.application_id));
                        userRegisterInfo.setCategory(category);
                        userRegisterInfo.setRegisteredIn(AppSource.appSource);

                        // An image is attached only after a crop was accepted; otherwise the
                        // registration carries none.
                        if (base64Image != null) {
                            ProfileImage image = new ProfileImage();
                            image.setData(base64Image);
                            image.setName("myProfile.jpg");
                            userRegisterInfo.setImage(image);
                        }

                        // The progress dialog is closed again by onTokenLoaded or onRegisterError.
                        uiHelper.showProgress(SignUpActivity.this, getString(R.string.loading));
                        presenter.register(userRegisterInfo);

                    } else {
                        // The edit path sends a partial update: object collects only the fields
                        // that differ from the stored person, under the keys first_name,
                        // last_name, email, phones, image, address and category, and savePerson
                        // records whether any differed.
                        JsonObject object = new JsonObject();
                        editedPerson = person;
                        boolean savePerson = false;

                        if (!SignUpActivity.this.firstName.equals(person.getFirstName())) {
                            savePerson = true;
                            editedPerson.setFirstName(SignUpActivity.this.firstName);
                            object.addProperty("first_name", SignUpActivity.this.firstName);
                        }
                        if (!SignUpActivity.this.lastName.equals(person.getLastName())) {
                            savePerson = true;
                            editedPerson.setLastName(SignUpActivity.this.lastName);
                            object.addProperty("last_name", SignUpActivity.this.lastName);
                        }
                        if (!SignUpActivity.this.email.equals(person.getUser().getEmail())) {
                            savePerson = true;
                            editedPerson.getUser().setEmail(SignUpActivity.this.email);
                            object.addProperty("email", SignUpActivity.this.email);
                        }

                        if (person.getPhones() != null && person.getPhones().size() > 0) {
                            List<Phone> phones = editedPerson.getPhones();
                            int index = 0;
                            // Only the first stored number, the one shown, is compared with the
                            // typed one; if it differs it is replaced and sent, with its pid, so
                            // the server can match it.
                            for (Phone phone : person.getPhones().subList(0, 1)) {
                                if (!SignUpActivity.this.phoneNumber.equals(phone.getNumber())) {
                                    savePerson = true;
                                    Phone updatedPhone = phones.get(index);
                                    JsonArray phonesArray = new JsonArray();
                                    JsonObject phoneData = new JsonObject();
                                    phoneData.addProperty("pid", phone.getPid());
                                    phoneData.addProperty("number", SignUpActivity.this.phoneNumber);
                                    updatedPhone.setNumber(SignUpActivity.this.phoneNumber);

                                    phones.set(index, updatedPhone);
                                    editedPerson.setPhones(phones);
                                    phonesArray.add(phoneData);
                                    object.add("phones", phonesArray);

                                    break;
                                }
                                index++;
                            }
                        }

                        // A newly accepted crop always counts as a change; it is not compared with
                        // the stored image.
                        if (base64Image != null) {
                            savePerson = true;
                            JsonObject image = new JsonObject();
                            image.addProperty("data", base64Image);
                            image.addProperty("name", "myProfile.jpg");
                            object.add("image", image);

                        }
                        // A stored null address never equals the typed text, even an empty one, so
                        // in that case the address is always sent.
                        if (!SignUpActivity.this.address.equals(person.getAddress())) {
                            savePerson = true;
                            editedPerson.setAddress(address);
                            object.addProperty("address", address);
                        }
                        // category cannot be null here, because validateInput rejects that case.
                        if (!category.equals(person.getUser().getCategory())) {
                            savePerson = true;
                            editedPerson.getUser().setCategory(category);
                            object.addProperty("category", category);
                        }
                        // With nothing changed, no request is made and no progress dialog appears,
                        // so the tap has no visible effect.
                        if (savePerson) {
                            presenter.updatePerson(person.getUser().getPid(), object);
                            uiHelper.showProgress(SignUpActivity.this, getString(R.string.loading));
                        }
                    }
                }
            }
        });
        /*
         * Setting up a Listener to the terms checkbox
         */
        termsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checking the box opens the terms screen; unchecking it does nothing.
                if (termsCheckBox.isChecked()) {
                    Intent termsIntent = new Intent(SignUpActivity.this, TermsCondictionActivity.class);
                    termsIntent.putExtra("type", StorageKeys.statusAccepted);
                    startActivity(termsIntent);
                    overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                }
            }
        });

        /*
         * Sets up a listener to the select photo image view
         */
        this.profileImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPhotoOptions();
            }
        });

        // Routes through onBackPressed so the form-contents log there also runs for this button.
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Hide keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The email field's window token identifies the window whose keyboard is hidden
                // before the dialog opens.
                inputMethodManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                showCategoryDialog();
            }
        });
    }

    @Override
    public void bindViews() {

        Intent intent = getIntent();
        editMode = intent.getBooleanExtra(ExtraKeys.tabHistoryKey, false);

        this.firstNameField = findViewById(R.id.user_name);
        this.lastNameField = findViewById(R.id.last_name);
        this.emailField = findViewById(R.id.email);
        termsCheckBox = findViewById(R.id.police_check);
        this.passwordField = findViewById(R.id.password);
        passwordContainer = findViewById(R.id.password_container);
        this.mobileField = findViewById(R.id.mobile_number);
        repeatPhoneContainer = findViewById(R.id.container_repeat_phone);
        repeatMobileField = findViewById(R.id.repeat_mobile_number);
        this.addressField = findViewById(R.id.edittext_address);
        this.streetField = findViewById(R.id.edittext_street);
        this.colonyField = findViewById(R.id.edittext_colony);
        this.stateField = findViewById(R.id.edittext_state);
        this.submitButton = findViewById(R.id.btnSignIn);
        passwordLayout = findViewById(R.id.conatiner_password);
        FrameLayout imageContainer = findViewById(R.id.image_container);
        profileImage = findViewById(R.id.image_profile);
        backContainer = findViewById(R.id.back_container);
        termContainer = findViewById(R.id.term_container);
        addressContainer = findViewById(R.id.container_address);
        addressNewContainer = findViewById(R.id.container_address_new);
        TextInputLayout tankLayout = findViewById(R.id.container_tank);

        tankLoadProgress = findViewById(R.id.load_tank);
        categoryText = findViewById(R.id.tank);
        titleText = findViewById(R.id.text_title);
        titleImage = findViewById(R.id.image_title);

        this.uiHelper = new DialogHelper(this);

        // Runtime permissions apply from API 23. If any of the three is missing, all three are
        // requested under code 100; the answer is not acted on here, and showPhotoOptions checks
        // again before use.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        }
        if (!editMode) {
            presenter = new SignUpPresenter(this, this);
        } else {
            // In edit mode the presenter also receives the saved token's string, which the sign-up
            // constructor does not take.
            person = intent.getParcelableExtra("person");
            presenter = new SignUpPresenter(this, this, getSavedToken(this).getToken());
        }
        // Called in both modes; its results come back through onTankTypesLoaded or
        // onTankTypesError.
        presenter.loadData();
    }

    /**
     * Both address containers are hidden in either mode. Edit mode also hides the title image and
     * password, relabels the submit button and fills the form from person.
     */
    void configureVisibility() {
        if (editMode) {
            titleImage.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            submitButton.setText(getString(R.string.update));
            addressContainer.setVisibility(View.GONE);
            addressNewContainer.setVisibility(View.GONE);
            fillFormFromPerson();
            passwordContainer.setVisibility(View.GONE);
        } else {
            addressNewContainer.setVisibility(View.GONE);
            addressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTankTypesLoaded(List<TankType> data) {
    }


    @Override
    public void onRegisterError(int error, String stringError) {
        uiHelper.dismissProgress();

        if (error == 500) {
            uiHelper.showToast(this, stringError + "", Toast.LENGTH_LONG);
        } else {
            uiHelper.showInfoDialog("", stringError, this);
        }

    }

    @Override
    public void onPersonError(int error, String stringError) {
        uiHelper.dismissProgress();

        if (error == 500) {
            uiHelper.showToast(this, stringError + "", Toast.LENGTH_LONG);
        } else {
            uiHelper.showToast(this, getString(R.string.error_data), Toast.LENGTH_LONG);
        }

    }

    @Override
    public void onTankTypesError(int error, String stringError) {
        uiHelper.showToast(this, stringError, Toast.LENGTH_LONG);
        tankLoadProgress.setVisibility(View.GONE);
        categoryText.setVisibility(View.VISIBLE);
    }

    /**
     * A finished profile update: it copies the edited name and email into the saved token and
     * returns the edited person.
     */
    @Override
    public void onPersonUpdated(Message message) {
        uiHelper.dismissProgress();
        uiHelper.showToast(this, getString(R.string.profile_update), Toast.LENGTH_LONG);
        Intent intent = new Intent();
        Token token = getSavedToken(this);

        // The image goes into the token only when a crop was accepted. Each save first clears the
        // key with a null string, then stores the whole token object.
        if (base64Image != null) {
            token.setImgBase64(base64Image);
            SharedPrefs.putString(this, StorageKeys.tokenKey, null);
            SharedPrefs.putObject(this, StorageKeys.tokenKey, token);
        }
        token.getPerson().setFirstName(editedPerson.getFirstName());
        token.getPerson().setLastName(editedPerson.getLastName());
        token.getPerson().getUser().setEmail(editedPerson.getUser().getEmail());
        SharedPrefs.putString(this, StorageKeys.tokenKey, null);
        SharedPrefs.putObject(this, StorageKeys.tokenKey, token);
        intent.putExtra("person", editedPerson);
        // Uses the same result code 2 as registration; this path puts its data under the extra
        // "person" rather than "token".
        setResult(2, intent);
        finish();
    }

    /**
     * A cancelled pick or capture does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = null;

            if (requestCode == pickImageRequestCode) {
                // A picker result carries the chosen image's uri in its intent.
                imageUri = data.getData();
            } else if (requestCode == takePhotoRequestCode) {
                // For the camera, the uri comes from dispatchTakePhoto, not from the result
                // intent.
                imageUri = cameraImageUri;
            } else {
                // Results with any other request code are ignored.
                return;
            }
            showImageEditDialog(imageUri);
        }
    }

    @Override
    public void onBackPressed() {
        AnalyticsLogger.logOrderDetails(this, firstNameField.getText().toString(), mobileField.getText().toString(), lastNameField.getText().toString(), repeatMobileField.getText().toString(), colonyField.getText().toString(),
                stateField.getText().toString(), streetField.getText().toString(), emailField.getText().toString(), termsCheckBox.isChecked(), categoryText.getText().toString());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        bindViews();
        setupListeners();
        configureVisibility();
        // The events logger is created after the views; only trackRegistrationEvent uses it, and
        // that runs after a network reply.
        appEventsLogger = AppEventsLogger.newLogger(this);
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS); // en this line activate the logging
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Logs the standard completed-registration event, with the given method as its parameter;
     * onTokenLoaded passes "Registration".
     */
    public void trackRegistrationEvent(String registrationMethod) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        // log completed registration event
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    /**
     * Offers camera, gallery or cancel. The tapped row is identified by comparing its text with
     * the string resources, so the three labels must differ.
     */
    void showPhotoOptions() {
        final CharSequence[] options = {
                this.getResources().getString(R.string.take_photo),
                this.getResources().getString(R.string.choose_gallery),
                this.getResources().getString(R.string.cancel)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.add_photo));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(SignUpActivity.this.getResources().getString(R.string.take_photo))) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // the camera permission is needed, and any one storage permission
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                            uiHelper.showInfoDialog("", getString(R.string.setting_camera), SignUpActivity.this);
                            return;
                        }
                    }

                    dispatchTakePhoto();
                } else if (options[item].equals(SignUpActivity.this.getResources().getString(R.string.choose_gallery))) {

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // The gallery is blocked only when all three permissions are missing; for
                        // example, with the camera granted and storage denied, the picker still
                        // opens.
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            uiHelper.showInfoDialog("", getString(R.string.setting_file), SignUpActivity.this);
                            return;
                        }
                    }

                    Intent photoPickerIntent = new Intent();
                    photoPickerIntent.setType("image/*");
                    photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                    // The chooser starts only if some app handles ACTION_GET_CONTENT for images;
                    // otherwise the tap does nothing.
                    if (photoPickerIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.select_picture)), pickImageRequestCode);
                    }
                } else if (options[item].equals(SignUpActivity.this.getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The dialog cannot be cancelled, so it closes only when a row is tapped. The row's label goes
     * to categoryText and the matching AccountTypes constant to category; any row other than the
     * person label counts as business.
     */
    void showCategoryDialog() {
        final String[] options = {
                getString(R.string.category_person), getString(R.string.category_business)
        };
        dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_list, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        final ListView listView = dialogView.findViewById(R.id.mylistview);
        // The dialog is created before the item listener so that the listener can close it.
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setTitle(getString(R.string.select_option));
        listView.setAdapter(new StringArrayAdapter(this, options));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                if (options[position].equals(getString(R.string.category_person))) {
                    categoryText.setText(getString(R.string.category_person));
                    category = AccountTypes.personAccountType;
                } else {
                    categoryText.setText(getString(R.string.category_business));
                    category = AccountTypes.businessAccountType;
                }
                dialog.cancel();
            }
        });

        dialog.show();

    }

    /**
     * Does nothing when the intent held no person.
     */
    void fillFormFromPerson() {
        if (person != null) {
            editedPerson = person;
            emailField.setText(person.getUser().getEmail());
            addressField.setText(person.getAddress());

            firstNameField.setText(person.getFirstName());
            lastNameField.setText(person.getLastName());
            // A stored category is shown and kept; with none, the user picks one.
            category = person.getUser().getCategory();
            if (category != null) {
                categoryText.setText(getString(category.equals(AccountTypes.personAccountType) ? R.string.category_person : R.string.category_business));
            }
            // Hiding the optional phone row makes validateInput skip its check.
            repeatPhoneContainer.setVisibility(View.GONE);
            if (person.getPhones() != null) {
                // Only the first stored phone is shown, because the loop breaks after one pass.
                for (Phone phone : person.getPhones()) {
                    mobileField.setText(phone.getNumber());
                    break;
                }
            }

            // The stored image is loaded only as a preview; base64Image stays null, so no image is
            // sent unless a new crop is accepted.
            if (person.getUser().getUrl() != null) {
                DialogHelper.loadImage(this, person.getUser().getUrl(), profileImage);
            }
            termContainer.setVisibility(View.GONE);

            //hide keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(firstNameField.getWindowToken(), 0);

        }
    }
}
