package it.talvalix.dogane.ru.login.ui.dialogs;

import it.talvalix.dogane.ru.login.ui.properties.Messages;
import it.talvalix.rcp.filesystemutil.WorkSpaceUtil;
import it.talvalix.rcp.security.login.beans.UtentiBean;
import it.talvalix.rcp.security.login.db.DesktopDB;
import it.talvalix.rcp.ui.preferences.entities.PreferenceBean;
import it.talvalix.rcp.ui.preferences.entities.ScopeEnum;
import it.talvalix.rcp.ui.preferences.util.PreferencesUtilRCP;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that also acts as a JAAS CallbackHandler. handle() stores the callbacks, opens the dialog
 * without blocking, and waits until a button sets processCallbacks. Index 0 must be a NameCallback
 * and index 1 a PasswordCallback.
 */
public class ChooseUser extends TitleAreaDialog implements CallbackHandler {
	
	public static final String WS_IDENTIFIER = "DesktopUnificato.preferences";
	
	private static final String _KeyWorkspaceRootDir = "wsRootDir";
	private static final String _KeyRememberWorkspace = "wsRemember";
	private static final String _KeyLastUsedWorkspaces = "wsLastUsedWorkspaces";
	/**
	 * The messages are read once, when the class is loaded.
	 */
	private static final String _StrMsg = Messages.ChooseUser_4;
	private static final String _StrError = Messages.ChooseUser_5;
	private static final String _StrErrorPassword = Messages.ChooseUser_6;
	private static final String _StrErrorPasswordError = Messages.ChooseUser_7;
	
	Combo _userCombo;
	private Button _RememberWorkspaceButton;
	private boolean _switchWorkspace;
	private boolean _passwordRequired;
	private boolean _multiUser;
	private String _selectedWorkspaceRootLocation;
	Text username;
	Text password;
	
	/**
	 * These flags are set by the button listeners and by closing the shell, and they are polled by
	 * the wait loop in handle().
	 */
	private boolean processCallbacks = false;
	private boolean isCancelled = false;
	private boolean flagPassword = false;
	private Callback[] callbackArray;
	


	@Override
	protected void handleShellCloseEvent() {
		// Closing the window counts as a cancel and releases the wait in handle().
		isCancelled = true;
		processCallbacks = true;
		super.handleShellCloseEvent();
	}

	public ChooseUser(){
		// The parent is whatever shell is active at construction time. SWT returns null for it
		// when no shell is active.
		super(Display.getDefault().getActiveShell());
		//Recupero la preferenza per verificare se e' richiesta la password per l'accesso al sistema
		_passwordRequired = Boolean.parseBoolean(PreferencesUtilRCP.getPreferenceValue(new PreferenceBean("it.talvalix.rcp.security.login", "security", "passwordRequired"), ScopeEnum.CONFIGURATION));
		//Recupero la preferenza per comprendere se nell'applicazione dell'utente vi possono essere piu' utenze definite
		_multiUser = Boolean.parseBoolean(PreferencesUtilRCP.getPreferenceValue(new PreferenceBean("it.talvalix.rcp.security.login", "security", "multiUser"), ScopeEnum.CONFIGURATION));
		//Recupero la preferenza indicante la locazione del workspace scelto in fase di login dell'utente
		_selectedWorkspaceRootLocation = PreferencesUtilRCP.getPreferenceValue(new PreferenceBean("it.talvalix.rcp.security.login", "security", "workspaceLocation"), ScopeEnum.CONFIGURATION);		
		// This constructor never switches workspace.
		_switchWorkspace = false;
		System.out.println("ChooseUser - costruttore ChooseUser() - _passwordRequired: "+_passwordRequired);
	}
	/**
	 * Constructor with explicit settings
	 * 
	 * @param switchWorkspace
	 */
	public ChooseUser ( boolean switchWorkspace , Image wizardImage, boolean passwordRequired, boolean multiUser ){
		super(Display.getDefault().getActiveShell());
		_switchWorkspace = switchWorkspace;
		_passwordRequired = passwordRequired;
		_multiUser = multiUser;
		if(wizardImage != null)
			setTitleImage(wizardImage);
		System.out.println("ChooseUser - costruttore ChooseUser(boolean, Image, boolean, boolean) - _passwordRequired: "+_passwordRequired);
		
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.ChooseUser_8);
	}

	/**
	 * Crea un dialogo con la possibilita' di selezionare l'utente
	 */
	protected Control createDialogArea(Composite parent) {
		
		// Scrivo un messaggio nel dialogo
		setMessage(_StrMsg);
		try {
			
			// Costruisco il container della finestra
			Composite outer = new Composite(parent, SWT.NONE);
			
			// Scelgo il layout
			GridLayout gridLayout = new GridLayout(2,false);
			gridLayout.verticalSpacing = 10;
			outer.setLayout(gridLayout);
			
	
			// Font
			FontData labelFontData = new FontData("Times New Roman", 11, SWT.BOLD);
			FontData titleFontData = new FontData("Tahoma", 13, SWT.UNDERLINE_LINK | SWT.ITALIC | SWT.BOLD);
					
			// Stile applicato al testo
			StyleRange styleRange = new StyleRange();
			styleRange.underline = true;

			// Costruisco la label con il titolo
			StyledText title = new StyledText (outer,SWT.BOLD | SWT.READ_ONLY);
			title.setFont(new Font(parent.getDisplay(), titleFontData));
			title.setText(Messages.ChooseUser_11);
			title.setStyleRange(styleRange);
			title.setForeground(new Color(null, 255, 0, 0));
			title.setBackground(outer.getBackground());
	
	
			CLabel space = new CLabel(outer , SWT.BOLD);
			space.setText("");

			CLabel label = new CLabel(outer , SWT.BOLD);
			label.setFont(new Font(parent.getDisplay(), labelFontData));
			label.setText(Messages.ChooseUser_15);
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			
			_userCombo = new Combo(outer, SWT.BORDER | SWT.READ_ONLY);
			_userCombo.setLayoutData(gridData);
			// The callbacks must already be stored by handle(). If they are null or of the wrong
			// type, the exception is caught below and no dialog area is returned.
			final NameCallback name = (NameCallback) callbackArray[0];
			_userCombo.addModifyListener(new ModifyListener() {
				
				public void modifyText(ModifyEvent e) {
					// This copies the selected name into the NameCallback whenever the combo
					// selection changes.
					name.setName(_userCombo.getItem(_userCombo.getSelectionIndex()));
					
				}
			});
			
			
			// Costruisco la label per la password
			Label passwordLabel = new Label(outer, SWT.NONE);
			passwordLabel.setText(Messages.ChooseUser_17);
			passwordLabel.setFont(new Font (parent.getDisplay(), labelFontData));
			password = new Text(	outer, SWT.BORDER |  SWT.PASSWORD);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			password.setLayoutData(gridData);
			
			//Se la password non e' richiesta non mostro il suo inputBox
			if(!_passwordRequired){
				passwordLabel.setVisible(false);
				password.setVisible(false);
			}
			
			final PasswordCallback pass = (PasswordCallback)callbackArray[1];
			
			password.addModifyListener(new ModifyListener(){
				public void modifyText(ModifyEvent e) {
					pass.setPassword(password.getText().toCharArray());
				}				
			});
			
			// Creo il campo / check box per ricordarsi del workspace
			_RememberWorkspaceButton = new Button(outer, SWT.CHECK);
			_RememberWorkspaceButton.setText(Messages.ChooseUser_18);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.horizontalSpan = 4;
			_RememberWorkspaceButton.setLayoutData(gridData);
			
			// Ricordo di default il workspace precedentemente selezionato
			if(!_multiUser){
				_RememberWorkspaceButton.setSelection(true);
				_RememberWorkspaceButton.setVisible(false);
			}
			
			else{
				_RememberWorkspaceButton.setVisible(false);
			}
				
		
			// Recupero gli utenti dal database
			DesktopDB prodottoDb=new DesktopDB();
			// Users are read each time the dialog area is built. A database failure is caught
			// below and no dialog area is returned.
			UtentiBean[] user=prodottoDb.selectUsers();
			
			ArrayList<String> utenti=new ArrayList<String>();
			
			if(user.length>0){
				for(int i=0;i<user.length;i++){
					utenti.add(user[i].getNome());
				}//for
	
				// Aggiungo gli utenti alla combo
				for(String nomeUtente : utenti) {
					_userCombo.add(nomeUtente);	
				}//for
			}//if
			else{
				_userCombo.setText("");
			}//else
	
		    // Se esiste un solo utente lo seleziono di default
			if(user.length==1)
				_userCombo.select(0);
			
			//Ritorno il gruppo di oggetti creati
			return outer;
		}catch(Exception err) {
			err.printStackTrace();
		}//catch
		
		//Ritono nulla
		return null;
		
	}//createDialogArea
	
	/**
	 * Ritorna il workspace scelto dall'utente
	 * 
	 * @return il percorso del workspace selezionato
	 */
	public String getSelectedWorkspaceLocation() {
		return _selectedWorkspaceRootLocation;
	}

	/**
	 * Costruisce i bottoni di creazione modifica o uscita
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		
		final Button create;
		// Puo' aggiungere nuovi utenti se e' settato il flag di multiUser oppure se non esiste alcun utente
		if(_multiUser || _userCombo.getItemCount()==0){
			create = createButton(parent, IDialogConstants.PROCEED_ID, Messages.ChooseUser_20, false);
			create.addSelectionListener(new SelectionAdapter() {
	
				public void widgetSelected(SelectionEvent e) {
					createPressed();
					// The button is disabled after one attempt, so at most one user is created per
					// opening. processCallbacks false keeps handle() waiting.
					create.setEnabled(false);
					isCancelled = false;
					processCallbacks = false;
				}//widgetSelected
				
			});
		}//if
		
		final Button login = createButton(parent, IDialogConstants.YES_ID, Messages.ChooseUser_16, true);
		login.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				scegliUtente();
				System.out.println("ChooseUser - dopo scegliUtente()");
				isCancelled = false;
				// The wait in handle() ends only when scegliUtente found the password correct.
				// Otherwise the dialog keeps waiting and shows the error.
				if(flagPassword)
					processCallbacks = true;
				else{

					processCallbacks=false;
					
				}
			}

		});	
		
		final Button cancel = createButton(parent, IDialogConstants.CANCEL_ID,  Messages.ChooseUser_21,  false);
		cancel.addSelectionListener( new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				// Cancel releases the wait with isCancelled set. handle() turns that into a null
				// name.
				isCancelled = true;
				processCallbacks = true;
			}

		});

	}//createButtonsForButtonBar


	/**
	 * Metodo di creazione dei utente
	 */
	protected void createPressed() {
		
		UtentiBean utente = new UtentiBean();
		// CreateUser fills this bean only when it is confirmed with OK.
		CreateUser createUser = new CreateUser(utente,false,null,_passwordRequired,_multiUser);

		//Inizializzo
		int pick = createUser.open();
		
		// L'utente ha premuto il tasto ok
		if(pick == Window.OK) {
			System.out.println("username: "+utente.getNome());

			_userCombo.add(utente.getNome());
			_userCombo.select(_userCombo.getItemCount()-1);
			if (_passwordRequired){
				// The new password is copied into the field so the user can log in without typing
				// it again.
				password.setText(utente.getPassword());
			}//if
		
			createUser.close();
		}//if
		else {
			setMessage(_StrError);
		}//else
	}//createPressed
	
	/**
	 * Metodo di scelta dell'utente e del suo workspace
	 *
	 */
	protected void scegliUtente() {
		
		String nome = _userCombo.getText();
		String passwordField= password.getText();
		DesktopDB prodottoDb=new DesktopDB();
		
		String workspacePath = null;

		// An SQLException is swallowed. workspacePath then stays null, and the generic error below
		// is shown.
		try {
			 
			//Verifico se e' corretta la password inserita (e' corretto il nome utente e la password inseriti)
			flagPassword=prodottoDb.restituisciPassword(nome, passwordField);
			//Recupero il path del workspace (useFul per il controllo del workspace)
			workspacePath= prodottoDb.restituisciPath(nome);

		} catch (SQLException err) {
				//Do Nothing
		}//catch
		
		//Message Error
		if(workspacePath==null){
			setMessage(_StrError,IMessageProvider.ERROR);
			return;
		}//if
		
		else{
			
			//Check if the password is required for the access to the system
			if(passwordField.length()==0 && _passwordRequired){
				setMessage(_StrErrorPassword,IMessageProvider.ERROR);
				return;
			}//if
			else{
				if(flagPassword){
					// Check Workspace Path
					String ret = checkWorkspaceDirectory(getParentShell(), workspacePath, true, true);
					if(ret != null){
						setMessage(ret,IMessageProvider.ERROR);
						return;
					}//if
					boolean ok = checkAndCreateWorkspaceRoot(workspacePath);
					
					if(!ok){
						setMessage(Messages.ChooseUser_22);
						return;
					}//if
						
					// Preparo il workspace richiesto
					Location loc = Platform.getInstanceLocation();
					// The workspace is created only while the platform instance location is unset.
					// Otherwise the path is only recorded.
					if (!loc.isSet()) {
						WorkSpaceUtil wsUtil = new WorkSpaceUtil();
						try {
							wsUtil.CreateWorkspace(workspacePath);
						} catch (Exception e) {
							setMessage(Messages.ChooseUser_22);
							return;
						}//catch
					}//if
					
					_selectedWorkspaceRootLocation = workspacePath;
					
					// Dialog.okPressed sets the return code to OK and closes the dialog.
					super.okPressed();
				}//if
				else{
					if(!flagPassword){
						setMessage(_StrErrorPasswordError,IMessageProvider.ERROR);
						return;
					}//if
				}//else
			}//else
			
		}//else
			
	 }//scegliUtente

	/**
	 * Validatore del workspace
	 * 
	 * @param parentShell
	 * @param workspaceLocation
	 * @param askCreate
	 * @param fromDialog
	 * @return il messaggio di errore, oppure null se il workspace e' valido
	 */
	public static String checkWorkspaceDirectory(Shell parentShell, String workspaceLocation, boolean askCreate, boolean fromDialog) {
		
		// Checks run in this order: existence (with optional creation), readability, directory,
		// then the marker file. The result is null on success or the first error message.
		File workspaceDir = new File(workspaceLocation);
		if (!workspaceDir.exists() && askCreate) {
			boolean create = MessageDialog.openConfirm(parentShell,
					Messages.ChooseUser_23,Messages.ChooseUser_24);
			if (create) {
				// create the folder
				try {
					// The result of mkdirs is not checked. The exists() test below reports a
					// failed creation, and also the case where the user declined.
					workspaceDir.mkdirs();
					File wsDot = new File(workspaceLocation+File.separator+WS_IDENTIFIER);
					wsDot.createNewFile();
				} catch (Exception e) {
					return Messages.ChooseUser_25;
				}//catch
			}//if
			if (!workspaceDir.exists())
				return Messages.ChooseUser_26;
		}//if
		
		if (!workspaceDir.canRead())
			return Messages.ChooseUser_27;

		if (!workspaceDir.isDirectory()) {
			return Messages.ChooseUser_28;
		}//if
		
		File wsTest = new File(workspaceLocation+File.separator+WS_IDENTIFIER);
		// When fromDialog is true a missing marker file is created. When it is false, a missing
		// marker file is an error.
		if (fromDialog) {
			if (!wsTest.exists()) {
				// check if we need to create it....this is a new workspace 
				// create the folder
				try {
					// mkdirs does nothing when the directory already exists.
					workspaceDir.mkdirs();
					File wsDot = new File(workspaceLocation+File.separator+WS_IDENTIFIER);
					wsDot.createNewFile();
				} catch (Exception e) {
					return Messages.ChooseUser_29;
				}//catch
				if (!wsTest.exists())
					return Messages.ChooseUser_30;
				// Everything is ok...no problem to exit
				return null;
			}//if
		}//if
		else{
			
			if (!wsTest.exists()){
				return Messages.ChooseUser_31;
				}//if
			
		}//else
		// Everything is ok...no problem to exit
		return null;
		
	}//checkWorkspaceDirectory

	/**
	 * Check the working directory and create the DesktopUnificato.preferences file inside it
	 * 
	 * 
	 * @param  wsRoot - path for storing workspace data
	 * @return true if the directory exists and the file exists or has been created
	 */
	public static boolean checkAndCreateWorkspaceRoot(String wsRoot) {
		// A missing root returns false and is never created here. Only the marker file may be
		// created.
		try {
			File fRoot = new File(wsRoot);
			if(!fRoot.exists())
				return false;
			File dotFile = new File(wsRoot + File.separator + WS_IDENTIFIER);
			// createNewFile returns false if the file appeared after the exists() check. True
			// therefore means it existed or was created by this call.
			if(dotFile.exists() || (!dotFile.exists() && dotFile.createNewFile()))
				return true;
			else
				return false;
		} catch (Exception err) {
			//DO Nothing
			err.printStackTrace();
		}//catch
		return false;
	}//checkAndCreateWorkspaceRoot

	/***
	 * This method is invoked every time an Callback must be processed
	 * 
	 * 
	 */
	public void handle(Callback[] callbacks) throws IOException,
			UnsupportedCallbackException {
		
		// The array must be stored before open(), because createDialogArea casts entries 0 and 1.
		this.callbackArray=callbacks;
		
		Display display = Display.getDefault();
		// syncExec runs open() on the UI thread and waits for it. Non-blocking open lets the call
		// return right away instead of staying inside the dialog.
		display.syncExec(new Runnable() {

			public void run() {
				isCancelled = false;
				setBlockOnOpen(false);
				open();
			}//run

		});//syncExec

		try {
			// With fork true the wait loop runs in a modal context thread, so UI events keep being
			// dispatched while it polls.
			ModalContext.run(new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor) {
					
					// Attendo che l'utente confermi o annulli il dialogo
					while (processCallbacks==false){
						try {
							// The loop polls every 100 ms. Interrupts are ignored, so only a
							// button or closing the shell ends the wait.
							Thread.sleep(100);
						} catch (Exception e) {
						}//catch
					}//while
					
					// Reset the flag for the next round
					processCallbacks = false;
					if (!isCancelled()) {
						 internalHandle();
					}//if
					else {
						// L'annullamento arriva al LoginModule come nome assente
						((NameCallback) callbackArray[0]).setName(null);
					}//else

				}//run

			}, true, new NullProgressMonitor(), Display.getDefault());
		} catch (Exception e) {
			// Any failure, including one from the runnable, is rethrown as an IOException that
			// keeps the cause.
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}//catch

	}//handle
	
	/**
	 * Called after a confirmed login. This version does nothing.
	 */
	public void internalHandle(){
		
	}

	public boolean isCancelled() {
		return isCancelled;
	}//isCancelled

	public Callback[] getCallbacks() {
		// This returns the same array that was passed to handle().
		return callbackArray;
	}//getCallbacks

}//ChooseUser
