/*
 * Lets a signed-in user edit their profile on the sign-up layout, which setupView repurposes for
 * updating: names, email, first phone, address, account category and profile picture. onCreate
 * binds views and builds the presenters, wires the listeners, then fills the form from a Person
 * passed in the intent or fetches one through the person presenter, whose callback fills it later.
 * On submit the click handler reads the fields and runs validateForm. It then compares each value
 * with the loaded person and sends only the differences as JSON to the sign-up presenter's
 * updatePerson. onPersonUpdated copies the changes into the saved token and returns the person to
 * the caller. Pictures go from the source dialog through onActivityResult into the crop dialog,
 * which leaves Base64 JPEG data in imageBase64 for the submit handler and onPersonUpdated.
 */
package com.fenmetra.honestidad.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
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
import com.fenmetra.honestidad.dataobject.Locations;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.Person;
import com.fenmetra.honestidad.dataobject.Phone;
import com.fenmetra.honestidad.dataobject.TankType;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.utils.AccountTypes;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.ExtraKeys;
import com.fenmetra.honestidad.utils.SharedPrefs;
import com.fenmetra.honestidad.utils.StorageKeys;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.adapter.StringArrayAdapter;
import app.network.api.PersonCallback;
import app.network.api.TankCallback;
import app.presenter.PersonPresenter;
import app.presenter.SignUpPresenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives results from both presenters: tank-type and update results through TankCallback, person
 * loading through PersonCallback. The presenters call back into this activity, so fields such as
 * person, updatedPerson and imageBase64 carry state between the click handlers and those
 * callbacks.
 */
public class UpdateProfileActivity extends AppActivity implements TankCallback, PersonCallback {

    private EditText firstNameField, emailField, passwordField, mobileField, lastNameField, repeatMobileField;
    private EditText  addressField, streetField, colonyField, stateField;
    /**
     * The submit handler refills these on each click. category is the exception: only fillForm and
     * the category dialog set it, and it stays null until one of them runs. address is only
     * overwritten when its source fields allow it, so otherwise it keeps the previous submit's
     * value, starting from the empty string.
     */
    private String category, email, password, firstName = "", phone = "", address = "", lastName = "", repeatPhone =  "";
    private String colony = "", state = "", street = "";
    private Button submitButton;
    private DialogHelper uiHelper;
    private String errorMessage;
    SignUpPresenter profilePresenter;
    PersonPresenter presenter;

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells camera from gallery
     * results only by these values, so they must stay distinct.
     */
    private int cameraRequestCode = 0;
    private int galleryRequestCode = 2;

    LinearLayout repeatPhoneContainer;
    LinearLayout addressContainer, newAddressContainer;
    LinearLayout passwordContainer, termContainer;
    LinearLayout backContainer;
    TextInputLayout passwordLayout;
    private ImageView profileImage;
    private TextView titleText;
    private ImageView titleImage;
    /**
     * MediaStore content URI that the camera is told to write into through EXTRA_OUTPUT.
     * onActivityResult hands this field, not the returned intent, to the cropper for camera
     * results.
     */
    private Uri cameraImageUri;
    /**
     * Null until a crop is accepted; once set, each submit adds it as the image object, and
     * onPersonUpdated stores it in the saved token.
     */
    String imageBase64 = null;
    CheckBox policyCheck;
    AlertDialog.Builder categoryDialogBuilder;

    public AppEventsLogger analytics;

    /**
     * True when the launching intent sets the tabHistoryKey extra or when the person was fetched
     * from the server. In validateForm it ends the check chain before the password and terms
     * checks.
     */
    private boolean editMode = false;
    CropImageView cropImageView;
    Dialog imageEditDialog;
    ProgressBar tankProgress;
    TextView categoryText;

    /**
     * person is the baseline that submitted values are compared against; updatedPerson is assigned
     * the same reference in fillForm and in the submit handler, so its setters change person as
     * well.
     */
    Person person = null;
    Person updatedPerson = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        bindViews();
        setListeners();
        setupView();
        analytics = AppEventsLogger.newLogger(this);
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void bindViews() {
        Intent intent = getIntent();
        editMode = intent.getBooleanExtra(ExtraKeys.tabHistoryKey, false);
        firstNameField = (EditText) findViewById(R.id.user_name);
        lastNameField = (EditText) findViewById(R.id.last_name);
        emailField = (EditText) findViewById(R.id.email);
        policyCheck =(CheckBox) findViewById(R.id.police_check);
        passwordField = (EditText) findViewById(R.id.password);
        passwordContainer = (LinearLayout) findViewById(R.id.password_container);
        mobileField = (EditText) findViewById(R.id.mobile_number);
        repeatPhoneContainer = (LinearLayout) findViewById(R.id.container_repeat_phone);
        repeatMobileField = (EditText) findViewById(R.id.repeat_mobile_number);
        addressField = (EditText) findViewById(R.id.edittext_address);
        streetField = (EditText) findViewById(R.id.edittext_street);
        colonyField = (EditText) findViewById(R.id.edittext_colony);
        stateField = (EditText) findViewById(R.id.edittext_state);
        submitButton = (Button) findViewById(R.id.btnSignIn);
        passwordLayout = (TextInputLayout) findViewById(R.id.conatiner_password);
        FrameLayout imageContainer = (FrameLayout) findViewById(R.id.image_container);
        profileImage = (ImageView) findViewById(R.id.image_profile);
        backContainer = (LinearLayout) findViewById(R.id.back_container);
        termContainer = (LinearLayout) findViewById(R.id.term_container);
        addressContainer = (LinearLayout) findViewById(R.id.container_address) ;
        newAddressContainer = (LinearLayout) findViewById(R.id.container_address_new) ;
        TextInputLayout tankLayout = (TextInputLayout) findViewById(R.id.container_tank);
        tankProgress = (ProgressBar) findViewById(R.id.load_tank);
        categoryText = (TextView) findViewById(R.id.tank);
        titleText = (TextView)findViewById(R.id.text_title);
        titleImage = (ImageView) findViewById(R.id.image_title);

        uiHelper = new DialogHelper(UpdateProfileActivity.this);
        // On API 23 and above, if any one of camera, read storage or write storage is missing, all
        // three are requested together with code 100. onRequestPermissionsResult only forwards to
        // super, so the grants are checked again when a photo source is picked.
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(UpdateProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(UpdateProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(UpdateProfileActivity.this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED)
                    ) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
        }
        // May be null; loadPersonData then fetches the person instead of filling the form
        // directly.
        person = intent.getParcelableExtra("person");
        // Both presenters take the saved token's token string, so a saved token is required here;
        // getToken is called on it without a null check. profilePresenter handles tank types and
        // the update, presenter handles loading the person.
        profilePresenter = new SignUpPresenter(this, UpdateProfileActivity.this,  getSavedToken(this).getToken());
        presenter = new PersonPresenter(this, UpdateProfileActivity.this,  getSavedToken(this).getToken());
        // Results arrive in onTankTypesLoaded or onTankTypesError.
        profilePresenter.loadTankTypes();
    }

    @Override
    public void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the password field back into masked mode; the field is hidden on this
                // screen but is still read below.
                passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                email = emailField.getText().toString().trim();
                password = passwordField.getText().toString();
                firstName = firstNameField.getText().toString().trim();
                lastName = lastNameField.getText().toString().trim();
                // The phone numbers are not trimmed, so spaces count toward the 10-character
                // minimum in validateForm: "12345 6789" has length 10 and passes.
                phone = mobileField.getText().toString();
                repeatPhone = repeatMobileField.getText().toString();
                // setupView shows the single address container, so normally the address field is
                // read. With the split fields, address becomes "state, colony, street" only when
                // all three are filled. For example "S", "C" and "St" give "S, C, St"; otherwise
                // address keeps its old value.
                if (addressContainer.getVisibility() != View.GONE) {
                    address = addressField.getText().toString().trim();
                }else{
                    state = stateField.getText().toString().trim();
                    street = streetField.getText().toString().trim();
                    colony = colonyField.getText().toString().trim();
                    if (!state.equals("") && !street.equals("") && !colony.equals("")){
                        address = state + ", " + colony + ", " + street;
                    }
                }
                // With no person loaded there is nothing to compare with or update.
                if (validateForm() && person != null) {
                    //Update Information
                    JsonObject personData = new JsonObject();
                    // Set by any detected difference; the request is sent only if at least one
                    // field changed, and an unchanged form sends nothing and shows no message.
                    boolean savePerson = false;
                    // Because updatedPerson and person are the same object, each comparison below
                    // reads the stored value before its setter overwrites it, and later
                    // comparisons read fields not yet touched.
                    updatedPerson = person;
                    // The entered names are trimmed, so adding surrounding spaces to a name does
                    // not count as a change.
                    if (!firstName.equals(person.getFirstName())){
                        updatedPerson.setFirstName(firstName);
                        personData.addProperty("first_name", firstName);
                        savePerson = true;
                    }
                    if (!lastName.equals(person.getLastName())) {
                        updatedPerson.setLastName(lastName);
                        personData.addProperty("last_name", lastName);
                        savePerson = true;
                    }

                    // Requires the loaded person to have a user; getUser is dereferenced with no
                    // null check.
                    if (!email.equals(person.getUser().getEmail())){
                        updatedPerson.getUser().setEmail(email);
                        personData.addProperty("email", email);
                        savePerson = true;
                    }

                    // Both flags are raised when the person has no phones list or an empty one.
                    // The entered number is then sent without a pid, and the local phones list is
                    // replaced by a single new Phone.
                    boolean validatePhone = false;
                    boolean newNumber = false;
                    if (person.getPhones()!= null){
                        if (person.getPhones().size()>0){
                            int differentPhones = 0;
                            List<Phone> phones = updatedPerson.getPhones();
                            // Only the first stored phone, the one shown, is compared with the
                            // entered number; if it differs, only that entry is sent, with its pid.
                            // With stored [A, B] and entered A, no phone is sent and B stays.
                            for(Phone storedPhone: person.getPhones().subList(0, 1)){
                                if (!phone.equals(storedPhone.getNumber())) {
                                    JsonArray arrayPhones = new JsonArray();
                                    JsonObject phoneData = new JsonObject();
                                   phoneData.addProperty("pid", storedPhone.getPid());
                                   phoneData.addProperty("number", phone);
                                   // differentPhones counts entries already passed, so it indexes
                                   // the same position in updatedPerson's list; with the
                                   // one-element sublist it is always 0 here.
                                   Phone updatedPhone = phones.get(differentPhones);
                                   updatedPhone.setNumber(phone);
                                   phones.set(differentPhones, updatedPhone);
                                   updatedPerson.setPhones(phones);
                                   arrayPhones.add(phoneData);
                                   personData.add("phones", arrayPhones);
                                   savePerson = true;
                                   break;
                                }
                                // Only reached when the shown number matches the entered one,
                                // after which the one-element loop ends with no phone sent.
                                differentPhones ++;
                            }
                        }else{
                            validatePhone = true;
                            newNumber = true;
                        }
                    }else{
                        validatePhone=true;
                        newNumber = true;
                    }

                    // Sends the phone as a one-element array without a pid; newNumber also resets
                    // the local list to that single phone.
                    if (validatePhone){
                        JsonArray arrayPhones = new JsonArray();
                        JsonObject phoneData = new JsonObject();
                        phoneData.addProperty("number", phone);
                        if (newNumber){
                            List<Phone> morePhones = new ArrayList<>();
                            morePhones.add(new Phone(phone));
                            updatedPerson.setPhones(morePhones);
                        }
                        arrayPhones.add(phoneData);
                        personData.add("phones", arrayPhones);
                        savePerson = true;
                    }

                    // The image is sent as an object with the Base64 data and a fixed file name;
                    // any accepted crop marks the person for saving even if nothing else changed.
                    if (imageBase64 != null){
                        JsonObject image = new JsonObject();
                        image.addProperty("data", imageBase64);
                        image.addProperty("name", "myProfile.jpg");
                        personData.add("image", image);
                        savePerson = true;
                    }


                    // A stored null address never equals the entered string, so in that case the
                    // address is always sent, even when it matches the text fillForm showed from
                    // the first location.
                    if (!address.equals(person.getAddress())){
                        updatedPerson.setAddress(address);
                        personData.addProperty("address", address);
                        savePerson = true;
                    }

                    // A user with no stored category always gets one sent. The entered category
                    // itself is not null at this point because validateForm fails on a null
                    // category.
                    if (person.getUser().getCategory() == null || !category.equals(person.getUser().getCategory()))  {
                        updatedPerson.getUser().setCategory(category);
                        personData.addProperty("category", category);
                        savePerson = true;
                    }


                    // The update goes to the user's pid, not the person's. The progress dialog
                    // shown here is dismissed by the error callbacks; onPersonUpdated finishes the
                    // activity instead.
                    if (savePerson) {
                        profilePresenter.updatePerson(person.getUser().getPid(), personData);
                        uiHelper.showProgress(UpdateProfileActivity.this, getString(R.string.loading));
                    }
                }
            }
        });

        // Checking the box opens the terms screen. Unchecking does nothing, and fillForm hides the
        // terms container on this screen anyway.
        policyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(policyCheck.isChecked()) {
                    Intent termsIntent = new Intent(UpdateProfileActivity.this, TermsCondictionActivity.class);
                    termsIntent.putExtra("type", StorageKeys.statusAccepted);
                    startActivity(termsIntent);
                    overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                }
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });

        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
            }
        });
        // The soft keyboard is hidden first so it does not cover the category dialog.
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                showCategoryDialog();
            }
        });
    }

    /**
     * Turns the sign-up layout into an update form. It hides the title image, password input and
     * split address block, shows the single address container and sets the button label. Showing
     * the single address container decides which address branch the submit handler and
     * validateForm take.
     */
    void setupView(){

        titleImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
        submitButton.setText(getString(R.string.update));
        addressContainer.setVisibility(View.VISIBLE);
        newAddressContainer.setVisibility(View.GONE);
        loadPersonData();
        passwordContainer.setVisibility(View.GONE);
    }

    /**
     * Starts the camera only when an app can handle the capture intent. The temporary file only
     * gates the launch: if creating it throws, the exception is swallowed and nothing happens. The
     * photo itself is written to a new MediaStore entry whose URI is kept in cameraImageUri.
     */
    private void dispatchTakePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "MyPicture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "Photo taken on " + System.currentTimeMillis());
                // The inserted entry's URI is both the camera's output target and what
                // onActivityResult later gives to the cropper.
                cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(takePictureIntent, cameraRequestCode);
            }
        }
    }

    /**
     * Creates an empty file whose name starts with "JPEG_", the local timestamp in yyyyMMdd_HHmmss
     * form and an underscore, followed by the random part createTempFile adds and ".jpg". It goes
     * in the app's external pictures directory; if that directory is null, createTempFile uses the
     * default temp directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * Opens a fullscreen crop editor for the given image URI. Back closes it with no change,
     * rotate turns the image 90 degrees per tap, and accept encodes the crop, saves a copy to
     * storage and shows a round preview.
     */
    private void showCropDialog(Uri uri){
        imageEditDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageEditDialog.setContentView(R.layout.dialog_image_edit);

        // The view is inflated separately and then set as content, replacing the first
        // setContentView, so the listeners below attach to the views actually displayed.
        View view = getLayoutInflater().inflate(R.layout.dialog_image_edit, null);
        cropImageView =  view.findViewById(R.id.cropImageView);
        LinearLayout rotateContainer =view.findViewById(R.id.rite_conainer);
        LinearLayout backLayout =view.findViewById(R.id.back_container);
        Button button = view.findViewById(R.id.accept);
        cropImageView.setImageUriAsync(uri);
        imageEditDialog.setContentView(view);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageEditDialog.dismiss();
            }
        });

        rotateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.rotateImage(90);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no cropped bitmap is available, the tap does nothing and the dialog stays
                // open.
                Bitmap resultImage = cropImageView.getCroppedImage();
                if(resultImage != null){
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // JPEG at quality 90. NO_WRAP keeps the Base64 text on one line, since it is
                    // embedded as a JSON string on submit. The uploaded bytes are this crop before
                    // the squaring below; only the preview is squared.
                    resultImage.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    imageBase64 =  Base64.encodeToString(stream.toByteArray(),Base64.NO_WRAP);

                    //Write file
                    String filename = System.currentTimeMillis()+".jpg";
                    // Writes the same JPEG bytes to a file named by the current time in
                    // milliseconds at the external storage root. Failures are only printed, so the
                    // upload and preview do not depend on this write.
                    File file = new File(Environment.getExternalStorageDirectory(), filename);
                    try {
                        file.createNewFile();
                        FileOutputStream fos = null;
                        fos = new FileOutputStream(file);
                        fos.write(stream.toByteArray());
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Crop to a centered square

                    if (resultImage.getWidth() > resultImage.getHeight()){
                        // Landscape case keeps the centered square: a 400x300 crop starts at x =
                        // (400-300)/2 = 50 and takes 300x300.
                        resultImage = Bitmap.createBitmap(resultImage, (resultImage.getWidth()-resultImage.getHeight())/2, 0, resultImage.getHeight(), resultImage.getHeight());
                    } else if (resultImage.getWidth() < resultImage.getHeight()){
                        // Portrait case: a 300x400 crop starts at y = (400-300)/2 = 50 and takes
                        // 300x300; an already square crop skips both branches.
                        resultImage = Bitmap.createBitmap(resultImage, 0, (resultImage.getHeight()-resultImage.getWidth())/2, resultImage.getWidth(), resultImage.getWidth());
                    }

                    //Make rounded
                    RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), resultImage);
                    // A corner radius equal to the full side, more than half of it, draws the
                    // square bitmap as a circle.
                    roundedDrawable.setCornerRadius(resultImage.getHeight());
                    profileImage.setImageDrawable(roundedDrawable);

                    imageEditDialog.dismiss();
                }
            }
        });
        imageEditDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                //Call cropper
                Uri selectedImage = imageReturnedIntent.getData();
                showCropDialog(selectedImage);
            } else if (requestCode == cameraRequestCode) {
                //call cropper with Camera
                showCropDialog(cameraImageUri);
            }
        }
    }

    /**
     * Logs the Facebook completed-registration app event with the given method as its
     * registration-method parameter; onTokenLoaded calls it with "Registration".
     */
    public void logRegistrationEvent(String method) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
        analytics.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    /**
     * The chosen option is matched by its text against the string resources rather than by
     * position.
     */
    void showImageSourceDialog(){
        final CharSequence[] options = { getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_gallery), getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.add_photo));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getResources().getString(R.string.take_photo))) {
                    // The settings hint appears when the camera permission is denied, or both
                    // storage ones. Otherwise the capture is attempted.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))){
                        uiHelper.showInfoDialog("", getString(R.string.setting_camera), UpdateProfileActivity.this);
                    }else{
                        dispatchTakePicture();
                    }

                } else if (options[item].equals(getResources().getString(R.string.choose_gallery))) {
                    // The settings hint for the gallery appears only when the camera and both
                    // storage permissions are all denied; any single grant lets the picker open.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)){
                        uiHelper.showInfoDialog("", getString(R.string.setting_file), UpdateProfileActivity.this);
                    }else{
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // If no app handles an image GET_CONTENT intent, nothing opens and no
                        // message is shown.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), galleryRequestCode);
                        }
                    }
                }else if (options[item].equals(getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Offers the person and business categories in a list dialog. Selecting one sets both the
     * label and the category constant that submit sends.
     */
    void showCategoryDialog(){
        final String [] categories = {getString(R.string.category_person), getString(R.string.category_business)};

        categoryDialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_list, null);
        categoryDialogBuilder.setView(view);
        // Not cancelable, so back does not dismiss it; it closes only when an item is picked.
        categoryDialogBuilder.setCancelable(false);
        ListView lv =  view.findViewById(R.id.mylistview) ;

        final AlertDialog dialog = categoryDialogBuilder.create();
        dialog.setTitle(getString(R.string.select_option));

        StringArrayAdapter adapter = new StringArrayAdapter(this, categories);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
                // Any item other than the person label is treated as business.
                if (categories[position].equals(getString(R.string.category_person))){
                    categoryText.setText(getString(R.string.category_person));
                    category = AccountTypes.personAccountType;
                }else{
                    categoryText.setText(getString(R.string.category_business));
                    category = AccountTypes.businessAccountType;
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * A person passed in the intent fills the form at once. Otherwise the saved token's person pid
     * is loaded with a progress dialog, and onPersonLoaded fills the form when it arrives.
     */
    void loadPersonData(){
        if (person!=null){
            this.fillForm(person);
        }else{
            Token token = getSavedToken(this);
            presenter.loadPerson(token.getPerson().getPid());
            uiHelper.showProgress(UpdateProfileActivity.this, getString(R.string.loading));
        }

    }

    /**
     * Copies the person into the form and hides the parts of the sign-up layout not used for
     * updates. Hiding the repeat-phone container sends validateForm into its shorter outer branch.
     */
    private void fillForm(Person person){
        updatedPerson = person;
        emailField.setText(person.getUser().getEmail());
        // A stored address wins; otherwise the first location's description is shown. That
        // fallback text is not stored as the person's address, so submitting it counts as an
        // address change.
        if (!TextUtils.isEmpty(person.getAddress())){
            addressField.setText(person.getAddress());
        }else if (person.getLocations() != null && person.getLocations().size()>0){
            addressField.setText(((Locations) person.getLocations().get(0)).getDescription());
        }
        firstNameField.setText(person.getFirstName());
        lastNameField.setText(person.getLastName());
        repeatPhoneContainer.setVisibility(View.GONE);
        if (person.getPhones() != null){
            // Shows only the first phone, matching the submit handler, which compares only the
            // first stored phone.
            for (Phone phone : person.getPhones()){
                mobileField.setText(phone.getNumber());
                break;
            }

        }
        // Copied even when null. The label is only set for a non-null value, and any value other
        // than the person type shows the business label.
        category = person.getUser().getCategory();
        if (person.getUser().getCategory() != null){
            if (person.getUser().getCategory().equals(AccountTypes.personAccountType)) {
                categoryText.setText(getString(R.string.category_person));
            }else{
                categoryText.setText(getString(R.string.category_business));
            }
        }
        if (person.getUser().getUrl()!= null){
            DialogHelper.loadImage(this, person.getUser().getUrl(), profileImage);
        }

        termContainer.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(firstNameField.getWindowToken(), 0);
    }

    /**
     * Flags only the first failing field, in this order: names, phone, address, email, category,
     * then password and terms unless editMode is set. It returns true only when no message was
     * set. Email and password are re-read here; the other values come from the submit handler. For
     * example, phone "12345" has length 5, under 10, and fails with the mobile-number message.
     */
    private boolean validateForm() {
        errorMessage = "";
        email = emailField.getText().toString().trim();
        password =  passwordField.getText().toString();

        if (TextUtils.isEmpty(firstName)) {
            errorMessage = getResources().getString(R.string.username_error);
            firstNameField.setError(errorMessage);
        } else if (TextUtils.isEmpty(lastName)) {
            errorMessage = getResources().getString(R.string.lasname_error);
            lastNameField.setError(errorMessage);
        } else if (TextUtils.isEmpty(phone)) {
            errorMessage = getResources().getString(R.string.phone_number_error);
            mobileField.setError(errorMessage);
        } else if (phone.length() < 10) {
            errorMessage = getResources().getString(R.string.validate_mobile_number);
            mobileField.setError(errorMessage);
        } else if (repeatPhoneContainer.getVisibility() == View.VISIBLE) {
            if (repeatPhone.length()>0 && repeatPhone.length() < 10) {
                errorMessage = getResources().getString(R.string.validate_option_mobile_number);
                repeatMobileField.setError(errorMessage);
            }else if (TextUtils.isEmpty(address)) {
                if (addressContainer.getVisibility() != View.GONE){
                    errorMessage = getResources().getString(R.string.address_error);
                    addressField.setError(errorMessage);
                } else if (TextUtils.isEmpty(street)) {
                    errorMessage = getResources().getString(R.string.street_error);
                    streetField.setError(errorMessage);
                } else if (TextUtils.isEmpty(colony)) {
                    errorMessage = getResources().getString(R.string.colony_error);
                    colonyField.setError(errorMessage);
                } else if (TextUtils.isEmpty(state)) {
                    errorMessage = getResources().getString(R.string.state_error);
                    stateField.setError(errorMessage);
                }
            } else if (email.isEmpty()) {
                errorMessage = getResources().getString(R.string.EmailErrorMessage);
                emailField.setError(errorMessage);
            } else if (!uiHelper.isValidEmail(email)) {
                errorMessage = getResources().getString(R.string.invalid_email);
                emailField.setError(errorMessage);
            }else if (category == null) {
                errorMessage = getResources().getString(R.string.category_error);
                uiHelper.showToast(this, getResources().getString(R.string.category_error), Toast.LENGTH_LONG);
                categoryText.setError(errorMessage);
            }else if (editMode){
                errorMessage="";
            }else if (password.isEmpty()) {
                errorMessage = getResources().getString(R.string.PasswordErrorMessage);
                passwordField.setError(errorMessage);
            } else if (!policyCheck.isChecked()){
                errorMessage = getString(R.string.info_term);
                uiHelper.showToast(this, errorMessage, Toast.LENGTH_LONG);
            }
        }else if (TextUtils.isEmpty(address)) {
            // With the single address container visible, an empty address is flagged there.
            // Otherwise the first empty of street, colony and state is flagged, since the click
            // handler builds address from them only when all three are filled.
            if (addressContainer.getVisibility() != View.GONE){
                errorMessage = getResources().getString(R.string.address_error);
                addressField.setError(errorMessage);
            } else if (TextUtils.isEmpty(street)) {
                errorMessage = getResources().getString(R.string.street_error);
                streetField.setError(errorMessage);
            } else if (TextUtils.isEmpty(colony)) {
                errorMessage = getResources().getString(R.string.colony_error);
                colonyField.setError(errorMessage);
            } else if (TextUtils.isEmpty(state)) {
                errorMessage = getResources().getString(R.string.state_error);
                stateField.setError(errorMessage);
            }
        }else if (email.isEmpty()) {
            errorMessage = getResources().getString(R.string.EmailErrorMessage);
            emailField.setError(errorMessage);
        } else if (!uiHelper.isValidEmail(email)) {
            errorMessage = getResources().getString(R.string.invalid_email);
            emailField.setError(errorMessage);
        }else if (category == null) {
            errorMessage = getResources().getString(R.string.category_error);
            uiHelper.showToast(this, getResources().getString(R.string.category_error), Toast.LENGTH_LONG);
            categoryText.setError(errorMessage);
        } else if (editMode){
            errorMessage="";
        } else if (password.isEmpty()) {
            errorMessage = getResources().getString(R.string.PasswordErrorMessage);
            passwordField.setError(errorMessage);
        } else if (!policyCheck.isChecked()){
            errorMessage = getString(R.string.info_term);
            uiHelper.showToast(this, errorMessage, Toast.LENGTH_LONG);
        }
        if (errorMessage.equalsIgnoreCase("") || errorMessage == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed(){
        finish();
        return;
    }

    @Override
    public void onTokenLoaded(Token token) {
        uiHelper.dismissProgress();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("token", token);
        setResult(2, resultIntent);
        logRegistrationEvent("Registration") ;
        finish();
    }

    @Override
    public void onTankTypesLoaded(List<TankType> tankTypes) {

    }

    @Override
    public void onRegisterError(int errorCode, String errorMessage) {
        uiHelper.dismissProgress();
        if (errorCode == 500){
            uiHelper.showToast(this, "" + errorMessage, Toast.LENGTH_LONG);
        }else{
            uiHelper.showToast(this, getString(R.string.error_data), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTankTypesError(int errorCode, String errorMessage) {
        uiHelper.showToast(this, errorMessage, Toast.LENGTH_LONG);
        tankProgress.setVisibility(View.GONE);
        categoryText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPersonUpdated(Message message) {
        uiHelper.showToast(this, getString(R.string.profile_update), Toast.LENGTH_LONG);
        Intent resultIntent = new Intent();
        Token token = getSavedToken(this);
        if (imageBase64 != null){
            token.setImgBase64(imageBase64);
            SharedPrefs.putString(this, StorageKeys.tokenKey, null);
            SharedPrefs.putObject(this, StorageKeys.tokenKey, token);
        }
        token.getPerson().setFirstName(updatedPerson.getFirstName());
        token.getPerson().setLastName(updatedPerson.getLastName());
        token.getPerson().getUser().setEmail(updatedPerson.getUser().getEmail());
        if (updatedPerson.getPhones() != null &&  updatedPerson.getPhones().size() > 0) {
            token.getPerson().setPhones(updatedPerson.getPhones());
        }
        token.getPerson().setAddress(updatedPerson.getAddress());
        token.setProfileUpdated(true);
        // The token key is written as null first and then given the updated token object.
        SharedPrefs.putString(this, StorageKeys.tokenKey, null);
        SharedPrefs.putObject(this, StorageKeys.tokenKey, token);

        resultIntent.putExtra("person", updatedPerson);
        setResult(2, resultIntent);
        finish();
    }

    @Override
    public void onPersonLoaded(Person person) {
        editMode = true;
        uiHelper.dismissProgress();
        if (person != null){
            this.person = person;
            fillForm(person);
        }
    }

    @Override
    public void onPersonError(int errorCode, String errorMessage) {
        uiHelper.dismissProgress();
        if (errorCode == 500){
            uiHelper.showToast(this, "" + errorMessage, Toast.LENGTH_LONG);
        }else{
            uiHelper.showToast(this, getString(R.string.error_data), Toast.LENGTH_LONG);
        }
    }
}
