package com.telvoto.certiphoto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.callbacks.ActivityClickListener;
import app.callbacks.Base64Decoder;
import app.callbacks.ConnexionDialogClickListener;
import app.callbacks.DebouncedClickListener;
import app.callbacks.DeviceUtils;
import app.callbacks.MenuDialogListener;
import app.callbacks.MultiDialogClickListener;
import app.callbacks.ToastHelper;

import security.DeviceChecker;

import preferences.PreferencesProvider;

import network.ApiClient;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MenuPrincipal extends Activity{

	SharedPreferences prefs;
	private String suffix = "";
	ApiClient api = new ApiClient();
	int credits = 0, certCount;
	
	AlertDialog errorDialog, expiredDialog;
	
	private boolean canClick = true;
	
    @SuppressLint("SourceLockedOrientationActivity")
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        overridePendingTransition(R.anim.slide_in_high, R.anim.slide_out_high);
      
      	prefs = PreferencesProvider.getPreferences(getApplicationContext());
        
        if(isServiceRunning(ServiceDPS.class) == true){
		    stopService(new Intent(this, ServiceDPS.class).setPackage("com.telvoto.certiphoto"));
        }
        
        setContentView(R.layout.activity_menu_principal);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        overridePendingTransition(R.anim.slide_in_high, R.anim.slide_out_high);

        TextView tvUser = (TextView) findViewById(R.id.textViewMenuUser);
        
        String email = prefs.getString("email", "");
        if(email.isEmpty())
        	email = "?";
        if(email.length() > 30){
        	tvUser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        tvUser.setText(Html.fromHtml(getString(R.string.txt_user)+email));

        ((TextView) findViewById(R.id.textViewMenuLastLog)).setText(Html.fromHtml(getString(R.string.txt_last_log)+
        		prefs.getString("lastlog", "")));
        
        String company = prefs.getString("company", "");
        String companyLabel;
        if(DeviceUtils.enabled) companyLabel = "Acme";
        else companyLabel = getString(company.isEmpty()?R.string.txt_none:R.string.txt_company);

        ((TextView) findViewById(R.id.textViewMenuCompany)).setText(Html.fromHtml(getString(R.string.txt_label_company)+companyLabel+suffix));
        
        certCount = prefs.getInt("nbcert", 0);
        if(certCount == 0)
        	((TextView) findViewById(R.id.textViewLibCount)).setText(getString(R.string.txt_no_certs));
        else if(certCount == 1)
        	((TextView) findViewById(R.id.textViewLibCount)).setText(getString(R.string.txt_one_cert, certCount));
        else
        	((TextView) findViewById(R.id.textViewLibCount)).setText(getString(R.string.txt_multiple_certs, certCount));

        String motd = prefs.getString("motd", "");
		if(motd != null && !motd.isEmpty()){

	        String lastmotd = prefs.getString("lastmotd", "");
			if(!motd.toLowerCase().equalsIgnoreCase(lastmotd)){
    			// show new motd
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle(getString(R.string.txt_motd));
		        builder.setIcon(R.drawable.ic_message);
		        builder.setMessage(motd);
		        builder.setCancelable(false);
		        builder.setPositiveButton(getString(R.string.txt_dialog_ok), new SaveMotdListener(Activity_MenuPrincipal.this, motd));
		        Dialog dialog = builder.create();
		        try{
		        	dialog.show();
                }catch (Exception e){
		        }
			}
		}

        if(DeviceUtils.showLogo.equals("1") && !company.isEmpty()){
        	
        	if(!DeviceUtils.logo.isEmpty()){
        	
		        ImageView imgView = (ImageView) findViewById(R.id.imageViewLogo);
		        byte[] decodedByte = null;
				try {
					decodedByte = Base64Decoder.decode(DeviceUtils.logo.trim());
				} catch (Exception e) {}
		        
				if(decodedByte != null){
			        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			        bmOptions.inJustDecodeBounds = true;
			        
			        Bitmap myBitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
			        imgView.setImageBitmap(myBitmap);
			        imgView.setMinimumWidth(380);
			        findViewById(R.id.imageViewLogoHelper).setVisibility(View.VISIBLE);
				}
        	}
        }

        findViewById(R.id.layoutMenuTakePhoto).setOnClickListener(new DebouncedClickListener(2000L){
			@Override
			public void onDebouncedClick(View v){
        	
				if(!canClick){
			        ToastHelper.showToastOnMainThread(getApplicationContext(), getString(R.string.txt_too_many));
			        return;
				}
					
				String title, msg;
				int newcredits = credits;
				
				if(newcredits < 0 || String.valueOf(newcredits).equalsIgnoreCase("?")){
					title = getString(R.string.txt_expired);
		    		msg = getString(R.string.txt_connection_expired);
		    		showAlert(0, title, msg);
		    		return;
				}
				
				if(credits == 0){
		    		title = getString(R.string.txt_expired);
					if(prefs.getString("company", "").isEmpty())
		    			msg = getString(R.string.txt_buy_open);
					else
		    			msg = getString(R.string.txt_buy_free);
		    		showAlert(2, title, msg);
		    		return;
				}
				
				if(!DeviceUtils.isNetworkConnected(getApplicationContext())){
		    		title = getString(R.string.txt_connexion);
		    		msg = getString(R.string.txt_no_network);
					showAlert(3, title, msg);
		    		return;
				}
				
				boolean res = false;
				
				if(!DeviceUtils.enabled && prefs.getInt("", 0) != 1){
					
					boolean boolDeveloperMode = (Settings.Global.getInt(getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1);
					if(boolDeveloperMode){
				
						AlertDialog.Builder adb = new AlertDialog.Builder(Activity_MenuPrincipal.this);
						adb.setTitle(getString(R.string.txt_warning));
						adb.setCancelable(false);
						adb.setIcon(R.drawable.ic_alert);
						adb.setMessage(getString(R.string.txt_enabled_dev_settings));
					
						adb.setPositiveButton(getString(R.string.txt_dialog_settings), new DialogClickHandler(2, Activity_MenuPrincipal.this));
						adb.setNegativeButton(getString(R.string.txt_cancel), new NoOpClickListener());
						try{
							if (!isDestroyed()) {
								adb.show();
							}
						} catch (Exception e) {
						}
						res = true;
					}
				}
				
				if(res == true)
					return;
								
				String architecture = Build.SUPPORTED_ABIS[0];
				
				if("".equals(architecture) || "armeabi-v7a".equals(architecture) || "".equals(architecture) || "".equals(architecture)){} else {
		    		title = getString(R.string.txt_error);
		    		msg = getString(R.string.txt_unsupported_arch, architecture);
					showAlert(0, title, msg);
		    		return;
				}
				
				if(Debug.isDebuggerConnected()){
		    		title = getString(R.string.txt_error);
		    		msg = getString(R.string.txt_filesystem, "");
					showAlert(0, title, msg);
		    		return;
				}
				
				String fingerprint = Build.FINGERPRINT;
		        String model = Build.MODEL;
		        String manufacturer = Build.MANUFACTURER;
		        String brand = Build.BRAND;
		        String device = Build.DEVICE;
		        String product = Build.PRODUCT;
		        boolean isEmulator = false;
		        
		        if ((fingerprint.startsWith("generic")
		                || fingerprint.startsWith("unknown")
		                || model.contains("google_sdk")
		                || model.contains("Emulator")
		                || model.contains("Android SDK built for x86")
		                || manufacturer.contains("Genymotion")
		                || (brand.startsWith("generic") && device.startsWith("generic"))
		                || "google_sdk".equals(product))) {
		        	
		        	isEmulator = true;
		        }
		        
				if(isEmulator){
		    		title = getString(R.string.txt_error);
		    		msg = getString(R.string.txt_filesystem, "");
					showAlert(0, title, msg);
		    		return;
				}
				
				if(prefs.getInt("", 0) != 1){
					DeviceChecker theChecker = new DeviceChecker(getApplicationContext());
					if(theChecker.check()){
			    		title = getString(R.string.txt_error);
			    		msg = getString(R.string.txt_device_check_failed);
						showAlert(0, title, msg);
			    		return;
					}
				}
				
				String [] permissions = {
						Manifest.permission.CAMERA,
						Manifest.permission.ACCESS_FINE_LOCATION
					};
				
				if( hasPermissions(getApplicationContext(), permissions) == false ){
                    ActivityCompat.requestPermissions(Activity_MenuPrincipal.this, permissions,
							1337);
		    		return;
				}
				
				if(prefs.getInt("", 0) == 1){
			        new InitSessionTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			        return;
				}

				String type = "";

				if(ContextCompat.checkSelfPermission(Activity_MenuPrincipal.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
				
					TelephonyManager telMgr = null;
					try {
						telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					} catch(SecurityException e){}

					if(telMgr != null){
						
						DeviceUtils.networkName = telMgr.getNetworkOperatorName();
						
						if(DeviceUtils.networkName.isEmpty())
							DeviceUtils.networkName = "Unknown";
						
			            String CId = "";
			            String LAC = "";
			            String mTAC = "";
						
			            List<CellInfo> listCellInfo = null;
						
			    		listCellInfo = telMgr.getAllCellInfo();
			    		
						if (listCellInfo != null) {
							
							for(int i = 0; i < listCellInfo.size(); i++){
							
								if(listCellInfo.get(i) instanceof CellInfoGsm){
									type = "";
									
									CellInfoGsm cellGsm = (CellInfoGsm) listCellInfo.get(i);
									try {
										CId = String.valueOf(cellGsm.getCellIdentity().getCid());
										LAC = String.valueOf(cellGsm.getCellIdentity().getLac());
									
									} catch (Exception e) {
									}
									
									break;
								}
								
								if(listCellInfo.get(i) instanceof CellInfoLte){
									type = "LTE";

									CellInfoLte cellLte = (CellInfoLte) listCellInfo.get(i);
									try{
										CId = String.valueOf(cellLte.getCellIdentity().getCi());
										mTAC = String.valueOf(cellLte.getCellIdentity().getTac());
										
									} catch (Exception e) {
									}
									
									break;
								} 
								
								if(listCellInfo.get(i) instanceof CellInfoWcdma){
									type = "";

									CellInfoWcdma cellWcdma = (CellInfoWcdma) listCellInfo.get(i);
									try {
										CId = String.valueOf(cellWcdma.getCellIdentity().getCid());
										LAC = String.valueOf(cellWcdma.getCellIdentity().getLac());
										
									} catch (Exception e) {
									}
									
									break;
								}
								
								if(listCellInfo.get(i) instanceof CellInfoCdma){
									type = "";

									CellInfoCdma cellCdma = (CellInfoCdma) listCellInfo.get(i);
									try {
										CId = String.valueOf(cellCdma.getCellIdentity().getBasestationId());
										LAC = String.valueOf(cellCdma.getCellIdentity().getNetworkId());
										mTAC = String.valueOf(cellCdma.getCellIdentity().getSystemId());
										
									} catch (Exception e) {
									}
									
									break;
								} 
								ToastHelper.showToastOnMainThread( getApplicationContext(), "Unsupported radio cell '"+listCellInfo.get(i).toString()+"'." );

							}
							
				            // Get mcc and mnc
				            String networkOperator = telMgr.getNetworkOperator();
				            if (!networkOperator.isEmpty() && networkOperator.length() >= 3) {
				                String mcc = networkOperator.substring(0, 3);
					            if(!type.equalsIgnoreCase("")){
					                String mnc = "";
					                try {
					                	mnc = networkOperator.substring(3);						                	
					                } catch (Exception e) {}
					            }
				            }
							
							type = "1/2/3/4/5";
						}
					}
				}

				DeviceUtils.cellInfo = type;
				
				if(DeviceUtils.cellInfo.isEmpty() || ContextCompat.checkSelfPermission(Activity_MenuPrincipal.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){

					AlertDialog.Builder dialog = new AlertDialog.Builder(Activity_MenuPrincipal.this);
					dialog.setIcon(R.drawable.ic_map);
				    dialog.setTitle(getString(R.string.txt_warning));
				    dialog.setMessage(getString(R.string.txt_geoloc_dialog));
					dialog.setNegativeButton(getString(R.string.txt_cancel),new MultiDialogClickListener(5));
					dialog.setPositiveButton(getString(R.string.txt_dialog_continue),new MenuDialogListener(Activity_MenuPrincipal.this,1));

					try{
						if (!isDestroyed()) {
							dialog.show();
						}
                    } catch (Exception e) {
					}
		    	} else {
			        new InitSessionTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		    	}
			}
        });
     
        (findViewById(R.id.layoutMenuList)).setOnClickListener(new ActionClickListener(1, this));
        (findViewById(R.id.layoutMenuLibrary)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(certCount > 0){
					startActivity(new Intent(Activity_MenuPrincipal.this, Activity_MesCertificats.class).setPackage("com.telvoto.certiphoto"));
					overridePendingTransition(0, 0);
				} else {
					try {
						Snackbar.make(findViewById(android.R.id.content), getString(R.string.txt_no_certificate), Snackbar.LENGTH_LONG).show();
					} catch(Exception e){
						ToastHelper.showToastOnMainThread( getApplicationContext(), getString(R.string.txt_no_certificate) );
					}
				}
			}
		});
        (findViewById(R.id.layoutMenuOptions)).setOnClickListener(new ActivityClickListener(this, 1));
        findViewById(R.id.layout_menu_menu).setOnClickListener(new ButtonActionListener(this, 2));
        (findViewById(R.id.layoutMenuCredits)).setOnClickListener(new PackButtonListener(this, company));

        final String restricted = DeviceUtils.xorBase64Decode("");
		if(prefs.getString("email", "").toLowerCase().contains(restricted) && !DeviceUtils.enabled){
        	AlertDialog.Builder adb = new AlertDialog.Builder(Activity_MenuPrincipal.this);
            adb.setCancelable(false);
            adb.setIcon(R.drawable.ic_warning);
            adb.setTitle(getString(R.string.txt_warning));
            adb.setMessage(getString(R.string.txt_developer_off, DeviceUtils.xorBase64Decode("").toUpperCase(), prefs.getString("email", "[]")));
            adb.setPositiveButton(R.string.txt_dialog_ok, new ConnexionDialogClickListener(3));
            Dialog dialog = adb.create();
            try{
            	if (!isDestroyed()) {
	        		dialog.show();
            	}
            }catch (Exception e){
	        }
        }
        
        if (Build.VERSION.SDK_INT >= 33) {
			int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED){
            	String [] permissions = {
        				Manifest.permission.POST_NOTIFICATIONS
        			};
                ActivityCompat.requestPermissions(
                		this,
                		permissions,
                		1338);
            }
		}
    }
    
	public static boolean hasPermissions(Context context, String... permissions) {
	    if (context != null && permissions != null) {
	        for (String permission : permissions) {
	            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
	                return false;
	            }
	        }
	    }
	    return true;
	}
	
	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			@NonNull String permissions[],
			@NonNull int[] grantResults) {
		
		switch (requestCode) {
		
			case 1337:
				
				if(grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
		            ToastHelper.showToastOnMainThread( getApplicationContext(), getString(R.string.txt_perm_ok) );
				} else {
		            ToastHelper.showToastOnMainThread( getApplicationContext(), getString(R.string.txt_perm_ko) );
		        } 
				break;
				
			case 1338:
				if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
					ToastHelper.showToastOnMainThread(getApplicationContext(), "Notifications OK");
				else
					ToastHelper.showToastOnMainThread(getApplicationContext(), "Notifications KO");
				break;
					
		    default:
		        ToastHelper.showToastOnMainThread( getApplicationContext(), "Unknown request code "+requestCode );
		        break;
		}
	}
	
	private final class SessionCheckTask extends AsyncTask<String, Void, JSONObject> {
		
		HashMap<String, String> params = new HashMap<String, String>();
		int success;
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
    		findViewById(R.id.textViewCredits).setVisibility(View.GONE);
    		findViewById(R.id.progressBar3).setVisibility(View.VISIBLE);
        }
        
		@Override
		protected JSONObject doInBackground(String... args) {
			
			JSONObject json;
			
			if (prefs == null)
				prefs = PreferencesProvider.getPreferences(getApplicationContext());
			
			String email 				= prefs.getString("email", "");
			String userid 				= prefs.getString("userid", "");
			String authid 				= prefs.getString("authid", "");			
			String pck					= prefs.getString("", "");
			
	    	if("".equals(email) || "".equals(userid) || "".equals(authid) || "".equals(pck)){	    		
	    		json = null;
	        } else {
		        params.put("email", email);
		        params.put("userid", userid);
	        	params.put("authid", authid);
				params.put("", DeviceUtils.xorBase64Decode(pck));
		        params.put("imei", DeviceUtils.zeroCode);
		       	params.put("appmode", DeviceUtils.buildMode);
		       	params.put("secint", DeviceUtils.serialNumber);
		        
		        String url = DeviceUtils.randomSalt+""+prefs.getString("email", "unknown");
				json = api.makeHttpRequest(url, params, 0);
		    }

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			
			success 		= 0;
			credits 		= -1;
			findViewById(R.id.progressBar3).setVisibility(View.GONE);
			findViewById(R.id.textViewCredits).setVisibility(View.VISIBLE);
			
			DeviceUtils.zeroCode = DeviceUtils.getDeviceId(getApplicationContext());
			
			String title, msg;
			
    		if(json != null){
				try {
					success = json.getInt("success");
					if(success == 1){
						credits = json.getInt("credits");
					} else {
						credits = 0;
					}
				} catch (JSONException e) {
				}
				
				if(success == 1){
					updateCredits(credits);
					DeviceUtils.online = false;
		    		return;
				}
	    		
				switch(success){
	    		case 4:
					updateCredits(-1);
					title = getString(R.string.txt_error);
		    		msg = getString(R.string.txt_err_loggedout_605);
	    			break;
	    		case 15:
					updateCredits(-1);
					title = getString(R.string.txt_error);
		    		msg = getString(R.string.txt_server_unavailable);
	    			break;
	    		case 929:
	    		case 930:
					updateCredits(-1);
					title = getString(R.string.txt_error);
		    		msg = getString(R.string.txt_err_loggedout_930);
	    			break;
	    		case 0:
	    		default:
					DeviceUtils.online = true;
					updateCredits(-1);
					title = getString(R.string.txt_error);
		    		msg = getString(R.string.txt_int_error, success);
					showAlert(0, title, msg);
		    		return;
	    		}
			} else {
				updateCredits(-1);
				title = getString(R.string.txt_error);
	    		msg = getString(R.string.txt_server_unavailable);
			}
    		logoutWithMessage(title, msg);
		}
	}

	final class InitSessionTask extends AsyncTask<String, Void, JSONObject> {
		final Activity_MenuPrincipal outer = Activity_MenuPrincipal.this;
		HashMap<String, String> params = new HashMap<String, String>();
		int success;
		
		String message;
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
    		findViewById(R.id.imageViewTakePhoto).setVisibility(View.GONE);
    		findViewById(R.id.textViewTakePhoto).setVisibility(View.GONE);
    		findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        }
        
		@Override
		protected JSONObject doInBackground(String... args) {
			
			params.put("email", prefs.getString("email", ""));
			params.put("userid", prefs.getString("userid", ""));
			if(prefs.getInt("", 0) == 1){
				params.put("", DeviceUtils.randomHexString(24));
			}
			params.put("", DeviceUtils.xorBase64Decode(prefs.getString("", "")));
			params.put("lang", getResources().getString(R.string.dialog_lang_id));
	        params.put("secint", DeviceUtils.serialNumber);
	        params.put("", TimeZone.getDefault().getID());

	        String url = DeviceUtils.randomSalt+""+prefs.getString("email", "[]");
			return api.makeHttpRequest(url, params, 0);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			
			findViewById(R.id.progressBar2).setVisibility(View.GONE);
						
			if(json != null){
				try {
					success = json.getInt("success");
			        message = json.getString("message");
				} catch (JSONException e) {
					success = 4;
			        message = "";
				}
	    	} else {
	    		success = 3;
	    	}

			if(success == 1){
				// Check number values
				boolean isNumber = Pattern.matches("^[0-9]{10}$", message);
				if(isNumber == false)
					success = 5;
			}
			
	    	if(success == 1){

	    		SharedPreferences.Editor editor = prefs.edit();
				editor.putString("init_ts", message);
				editor.apply();

				try {startService(new Intent(Activity_MenuPrincipal.this, ServiceDPS.class).setPackage("com.telvoto.certiphoto"));
				} catch (IllegalStateException e) {}
				
				try {startService(new Intent(Activity_MenuPrincipal.this, ServiceLOC.class).setPackage("com.telvoto.certiphoto"));
				} catch (IllegalStateException e) {ToastHelper.showToastOnMainThread( getApplicationContext(), getString(R.string.txt_no_service) );}

	            DeviceUtils.lastTime = System.currentTimeMillis()/1000L;
	    		startActivityForResult(new Intent(Activity_MenuPrincipal.this,Activity_CameraView.class).setPackage("com.telvoto.certiphoto"), 1777);
				
			} else {
				
	    		Dialog dialog;
	    		AlertDialog.Builder builder;
	    		
	    		if(success == 255){
	    			
	    			builder = new AlertDialog.Builder(Activity_MenuPrincipal.this);
	    			builder.setCancelable(false);
	    			builder.setTitle(getString(R.string.txt_warning));
	    	        builder.setIcon(R.drawable.ic_alert);
	    	        builder.setMessage(getString(R.string.txt_access_expired));
	    			builder.setPositiveButton(getString(R.string.txt_dialog_ok), new DialogActionListener(1, this));
	    			
	        		expiredDialog = builder.create();
	        		try {
						if (!isDestroyed()) {
							expiredDialog.show();
						}
	        		} catch(Exception e){
	        			dialog = expiredDialog;
	    				if(dialog != null && dialog.isShowing()){
	    				    try {
								dialog.dismiss();
						    } catch (Exception e2) {}
	    				}
	        		}
	    		} else {
	    			builder = new AlertDialog.Builder(Activity_MenuPrincipal.this);
	    			builder.setCancelable(false);
	    			builder.setTitle(getString(R.string.txt_error));
	    	        builder.setIcon(R.drawable.ic_error);
	    	        builder.setMessage(getString(R.string.txt_init_error, success));
					builder.setPositiveButton(getString(R.string.txt_dialog_ok), new RestartMenuListener(this));
		        	errorDialog = builder.create();
		        	try {
						if (!isDestroyed()) {
							errorDialog.show();
						}
		        	} catch(Exception e){
	        			dialog = errorDialog;
	    				if(dialog != null && dialog.isShowing()){
	    				    try {
								dialog.dismiss();
						    } catch (Exception e2) {}
	    				}
		        	}
	    		}
			}
		}
	}

    private boolean isServiceRunning(Class<?> serviceClass){
		 ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			if(manager != null) {
				for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)){
				if(serviceClass.getName().equals(service.service.getClassName())){
					return true;
				}
			}
		}
		return false;
	}
	
    @Override
    protected void onDestroy() {
    	if (errorDialog != null && errorDialog.isShowing()) {
    	    try {
		    	errorDialog.dismiss();
    	    } catch (Exception e) {}
    	}
    	if (expiredDialog != null && expiredDialog.isShowing()) {
    	    try {
    	    	expiredDialog.dismiss();
    	    } catch (Exception e) {}
    	}
        super.onDestroy();
    }
    
	@Override
	public void onBackPressed(){

        AlertDialog.Builder adb = new AlertDialog.Builder(Activity_MenuPrincipal.this);
 		adb.setMessage(getString(R.string.txt_do_you_want_quit));
 		adb.setPositiveButton(getString(R.string.txt_dialog_exit),new MenuDialogListener(Activity_MenuPrincipal.this,0));
 		adb.setNegativeButton(getString(R.string.txt_dialog_cancel),new ConnexionDialogClickListener(4));
		
 		try{
			if (!isDestroyed()) {
				adb.show();
			}
		} catch (Exception e) {
		}
	}
	
    @Override
    public void onPause(){
    	
        super.onPause();
    }
    
    @Override
    public void onResume(){
    	
    	credits = prefs.getInt("credits", -1);
    	
	    super.onResume();

		findViewById(R.id.imageViewTakePhoto).setVisibility(View.VISIBLE);
		findViewById(R.id.textViewTakePhoto).setVisibility(View.VISIBLE);
		
        if (!DeviceUtils.debugMode && !DeviceUtils.isLocationEnabled(getApplicationContext())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(getString(R.string.txt_location));
		    builder.setIcon(R.drawable.ic_location);
            builder.setMessage(getString(R.string.txt_gps_not_enabled));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.txt_dialog_exit), new LocationSettingsListener(this)); 
            builder.setNegativeButton(getString(R.string.txt_dialog_cancel), new LocationWarningDismissListener(this));
    		try {
    			builder.show();
    		} catch(Exception e){}
        }

        if(prefs.getString("email", "").isEmpty()){
        	startActivity(new Intent(Activity_MenuPrincipal.this,MainActivity.class).setPackage("com.telvoto.certiphoto"));
            overridePendingTransition(0, 0);
    		finish();
	    } else {
	        if(prefs.getString("userid", "").isEmpty() || prefs.getString("authid", "").isEmpty()){
	        	startActivity(new Intent(Activity_MenuPrincipal.this,MainActivity.class).setPackage("com.telvoto.certiphoto"));
		        overridePendingTransition(0, 0);
				finish();
		    } else {
		    	
		    	if(prefs.getString("", "").isEmpty()){
		        	startActivity(new Intent(Activity_MenuPrincipal.this,MainActivity.class).setPackage("com.telvoto.certiphoto"));
			        overridePendingTransition(0, 0);
					finish();
			    } else {
			    	
			    	if(DeviceUtils.online == false && this.credits >= 0){
						updateCredits( this.credits );
			    	} else {
			        	new SessionCheckTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			    	}
			    }
		    }
		}
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	
        if(isServiceRunning(ServiceDPS.class) == true){
		    stopService(new Intent(this, ServiceDPS.class).setPackage("com.telvoto.certiphoto"));
        }
    	
        String message;
    	
	    switch (requestCode) {
	    	case 1777:
		    	switch(resultCode) {
		    		case RESULT_OK:
		    	    	try {
							Snackbar.make(findViewById(android.R.id.content), getString(R.string.txt_certificate_pulled), Snackbar.LENGTH_LONG).show();
		    	    	} catch(Exception e){
				            ToastHelper.showToastOnMainThread( getApplicationContext(), getString(R.string.txt_certificate_pulled) );
		    	    	}
		    			break;
		    		case RESULT_CANCELED:
		    			startActivity(new Intent(Activity_MenuPrincipal.this,Activity_PhotoPreview.class).setPackage("com.telvoto.certiphoto"));
				        overridePendingTransition(0, 0);
				        Activity_MenuPrincipal.this.finish();
		    			return;
		    		default:
		    			message = getString(R.string.txt_unknown_code_result, resultCode);
		    			showAlert(0, "", message);
		    			return;
		    	}
		    	break;
	    	default:
	    		message = getString(R.string.txt_unknown_code_result, requestCode);
	    		showAlert(0, "", message);
	    		break;
	    	}
	}
    
	public void logoutWithMessage(String title, String msg){

		stopService(new Intent(getApplicationContext(), ServiceLOC.class).setPackage("com.telvoto.certiphoto"));
		stopService(new Intent(getApplicationContext(), ServiceDPS.class).setPackage("com.telvoto.certiphoto"));
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("email", "");
		editor.putString("", "");
		editor.putString("userid", "");
		editor.apply();
	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setIcon(R.drawable.ic_error);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(getString(R.string.txt_reconnect), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Activity_MenuPrincipal.this,MainActivity.class).setPackage("com.telvoto.certiphoto"));
	        	overridePendingTransition(0, 0);
	        	Activity_MenuPrincipal.this.finish();
			}
		});
		try{
			if (!isDestroyed()) {
				builder.show();
			}
		} catch (Exception e) {
		}
	}

	public void showAlert(final int action, String title, String msg){
		
		AlertDialog.Builder builder;
		
		builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		
		switch(action){
		case 0:
			builder.setIcon(R.drawable.ic_alert);
			break;
		case 1:
			builder.setIcon(R.drawable.ic_sync);
			break;
		case 2:
			builder.setIcon(R.drawable.ic_info);
			break;
		case 3:
			builder.setIcon(R.drawable.ic_map);
			break;
		case 4:
			builder.setIcon(R.drawable.ic_stop);
			break;
		default:
		break;
		}
		builder.setPositiveButton(getString(R.string.txt_dialog_ok), new MultiDialogClickListener(4));
		try{
			if (!isDestroyed()) {
				builder.show();
			}
		} catch (Exception e) {
		}
	}
	
	private void updateCredits(int newCredits ){
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("credits", newCredits);
		editor.apply();
		
		if(newCredits < 0)
			((TextView) findViewById(R.id.textViewCredits)).setText(getString(R.string.txt_credits, "?"));
		else if(newCredits == 0)
			((TextView) findViewById(R.id.textViewCredits)).setText(getString(R.string.txt_credits, String.valueOf(0)));
		else {
			
			canClick = true;
			
			if(newCredits >= DeviceUtils.maxCredits){
				((TextView) findViewById(R.id.textViewCredits)).setText(getString(R.string.txt_pack_calculate));
				return;
			} else if(newCredits > 1){
           		((TextView) findViewById(R.id.textViewCredits)).setText(getString(R.string.txt_credits, String.valueOf(newCredits)));
           		return;
           	}
			((TextView) findViewById(R.id.textViewCredits)).setText(getString(R.string.txt_credit, String.valueOf(newCredits)));
	    }
	}
	
	@Override
	public void onStop(){
		
		super.onStop();
	}
	
	@Override
	public void onTrimMemory (int level) {

		if(level == TRIM_MEMORY_UI_HIDDEN){

	        if(isServiceRunning(ServiceLOC.class) == true){
			    stopService(new Intent(this, ServiceLOC.class).setPackage("com.telvoto.certiphoto"));
	        }
	        
	        if(isServiceRunning(ServiceDPS.class) == true){
			    stopService(new Intent(this, ServiceDPS.class).setPackage("com.telvoto.certiphoto"));
	        }
		}
	}
	
	public static void restartFlow(Activity_MenuPrincipal mp) {
		if (mp.isServiceRunning(ServiceLOC.class))
			mp.stopService(new Intent(mp, ServiceLOC.class).setPackage("com.telvoto.certiphoto"));
		mp.new InitSessionTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}
}
