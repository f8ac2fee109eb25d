/*
 * Lets a person create a new local user. A dialog collects a name, a password (shown only when
 * passwords are required) and a parent folder. On OK it stores the user and its roles through
 * DesktopDB, then creates a workspace folder named after the user under that parent. If creating
 * the workspace fails, the inserted row is deleted again, so a failure leaves neither the row nor
 * the folder behind. After a successful OK the caller reads the workspace path back with
 * getSelectedWorkspaceLocation, and two static helpers check a workspace folder and its marker
 * file without needing a dialog.
 */
package it.talvalix.dogane.ru.login.ui.dialogs;

import it.talvalix.dogane.ru.login.ui.properties.Messages;
import it.talvalix.rcp.filesystemutil.IWorkSpaceUtil;
import it.talvalix.rcp.filesystemutil.WorkSpaceUtil;
import it.talvalix.rcp.security.login.beans.RuoloBean;
import it.talvalix.rcp.security.login.beans.UtentiBean;
import it.talvalix.rcp.security.login.db.DesktopDB;

import java.io.File;
import java.sql.SQLException;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CreateUser extends TitleAreaDialog {
	/**
	 * Name of the empty marker file placed inside a workspace folder; the static helpers look for
	 * it and create it where they are allowed to.
	 */
	public static final String WS_IDENTIFIER = "DesktopUnificato.preferences"; //$NON-NLS-1$
	@SuppressWarnings("unused")
	private static final String _KeyWorkspaceRootDir = "wsRootDir"; //$NON-NLS-1$
	@SuppressWarnings("unused")
	private static final String _nuovoUtente = "nuovoUtente"; //$NON-NLS-1$
	@SuppressWarnings("unused")
	private static final String _KeyRememberWorkspace = "wsRemember"; //$NON-NLS-1$
	@SuppressWarnings("unused")
	private static final String _KeyLastUsedWorkspaces = "wsLastUsedWorkspaces"; //$NON-NLS-1$
	/**
	 * These texts are read from Messages when this class initialises, which first makes Messages
	 * load its bundle.
	 */
	private static final String _StrMsg = Messages.CreateUser_5;
	private static final String _StrError = Messages.CreateUser_6;
	private static final String _StrErrorPassword = Messages.CreateUser_7;
	private static final String _StrErrorPATH = Messages.CreateUser_8;
	private static final String _StrInfo = Messages.CreateUser_9;
	private static final String _StrErrorG = Messages.CreateUser_10;
	private static final String _StrErrorExist = Messages.CreateUser_11;

	@SuppressWarnings("unused")
	private Button _RememberWorkspaceButton;
	private static final String DEFAULT_WS_PATH = "/Dogane/";
	@SuppressWarnings("unused")
	private boolean _switchWorkspace;
	/**
	 * Stays null until okPressed has both inserted the user and created its workspace.
	 */
	private String _selectedWorkspaceRootLocation;
	/**
	 * When false, the password rows are hidden and an empty password is accepted in okPressed.
	 */
	private boolean _passwordRequired;
	@SuppressWarnings("unused")
	private boolean _multiUser;
	/**
	 * Bean supplied by the caller and filled in place by okPressed before it is inserted, so the
	 * caller afterwards sees the new name, path, password and roles on it.
	 */
	private UtentiBean utente;

	Text username;
	private Text path;
	private Text password, password2;
	private GridData passwordGridData;

	/** Creates new new startup dialog. */
	public CreateUser(UtentiBean utente, boolean switchWorkspace,
			Image wizardImage, boolean passwordRequired, boolean multiUser) {
		// The dialog is parented to whatever shell of the default display is active at
		// construction time.
		super(Display.getDefault().getActiveShell());
		_switchWorkspace = switchWorkspace;
		_passwordRequired = passwordRequired;
		_multiUser = multiUser;
		this.utente = utente;
		if (wizardImage != null) {
			this.setTitleImage(wizardImage);
		}

	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.CreateUser_12);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage(_StrMsg);
		try {
			Composite outer = new Composite(parent, SWT.NONE);
			// Each row below fills all seven grid cells, padding with empty labels, so that every
			// label and field starts a new row; adding or removing a cell shifts every later row.
			GridLayout gridLayout = new GridLayout(7, false);
			gridLayout.verticalSpacing = 10;
			outer.setLayout(gridLayout);
			FontData fData = new FontData(
					"Times New Roman", 11, SWT.BOLD); //$NON-NLS-1$
			FontData titleFontData = new FontData(
					"Tahoma", 13, SWT.UNDERLINE_LINK | SWT.ITALIC | SWT.BOLD); //$NON-NLS-1$
			StyleRange styleRange = new StyleRange();
			styleRange.underline = true;
			StyledText title = new StyledText(outer, SWT.BOLD | SWT.READ_ONLY);
			title.setFont(new Font(parent.getDisplay(), titleFontData));
			title.setText(Messages.CreateUser_15);
			title.setStyleRange(styleRange);
			title.setForeground(new Color(null, 255, 0, 0));
			CLabel space1 = new CLabel(outer, SWT.BOLD);
			space1.setText(""); //$NON-NLS-1$
			new Label(outer, SWT.NONE);
			new Label(outer, SWT.NONE);
			new Label(outer, SWT.NONE);
			CLabel space2 = new CLabel(outer, SWT.BOLD);
			space2.setText(""); //$NON-NLS-1$
			CLabel space3 = new CLabel(outer, SWT.BOLD);
			space3.setText(""); //$NON-NLS-1$
			Label usernameLabel = new Label(outer, SWT.NONE);
			usernameLabel.setText(Messages.CreateUser_19);
			usernameLabel.setFont(new Font(parent.getDisplay(), fData));
			new Label(outer, SWT.NONE);
			username = new Text(outer, SWT.SINGLE | SWT.BORDER);
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gridData.widthHint = 214;
			username.setLayoutData(gridData);
			new Label(outer, SWT.NONE);
			new Label(outer, SWT.NONE);
			new Label(outer, SWT.NONE);
			new Label(outer, SWT.NONE);
			Label passwordLabel = new Label(outer, SWT.NONE);
			passwordLabel.setText(Messages.CreateUser_20);
			passwordLabel.setFont(new Font(parent.getDisplay(), fData));
			new Label(outer, SWT.NONE);
			password = new Text(outer, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
			passwordGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			passwordGridData.widthHint = 168;
			password.setLayoutData(passwordGridData);
			new Label(outer, SWT.NONE);
			new Label(outer, SWT.NONE);
			new Label(outer, SWT.NONE);
			new Label(outer, SWT.NONE);
			Label password2Label = new Label(outer, SWT.NONE);
			password2Label.setText(Messages.CreateUser_0);
			password2Label.setFont(new Font(parent.getDisplay(), fData));
			new Label(outer, SWT.NONE);
			password2 = new Text(outer, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			password2.setLayoutData(gridData);
			new Label(outer, SWT.NONE);
			new Label(outer, SWT.NONE);
			new Label(outer, SWT.NONE);
			new Label(outer, SWT.NONE);
			// Hidden widgets keep their GridLayout cells, so the rows still take space and the
			// path row stays where it is.
			if (!this._passwordRequired) {
				password.setVisible(false);
				passwordLabel.setVisible(false);
				password2.setVisible(false);
				password2Label.setVisible(false);
			}
			
			Label pathLabel = new Label(outer, SWT.NONE);
			pathLabel.setText(Messages.CreateUser_21);
			pathLabel.setFont(new Font(parent.getDisplay(), fData));
			new Label(outer, SWT.NONE);
			path = new Text(outer, SWT.SINGLE | SWT.BORDER);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			path.setLayoutData(gridData);
			path.setBounds(40, 50, 100, 20);
			// The field starts with DEFAULT_WS_PATH, and okPressed appends the user name to
			// whatever it holds.
			path.setText(DEFAULT_WS_PATH);
			new Label(outer, SWT.NONE);
			final Button browse = new Button(outer, SWT.PUSH);
			browse.setText(Messages.CreateUser_22);
			browse.setBounds(40, 150, 70, 20);
			browse.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					// The chooser opens at the folder currently typed in the path field.
					DirectoryDialog dd = new DirectoryDialog(
							CreateUser.this.getParentShell());
					dd.setText(Messages.CreateUser_23);
					dd.setMessage(_StrInfo);
					dd.setFilterPath(path.getText());
					String pick = dd.open();
					// Shows an error only when the chooser was cancelled and the field is empty;
					// any other outcome clears an earlier error by restoring the standard message.
					if ((pick == null) && (path.getText().length() == 0)) {
						CreateUser.this.setMessage(_StrError, IMessageProvider.ERROR);
					} else {
						CreateUser.this.setMessage(_StrMsg);
						// a cancelled dialog keeps the current path
						if (pick != null) {
							path.setText(pick);
						}
					}

				}
			});
			new Label(outer, SWT.NONE);
			new Label(outer, SWT.NONE);
			return outer;
		} catch (Exception err) {
			// If building the widgets fails, the failure is printed and the dialog gets no content
			// area.
			err.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the user's workspace folder, such as "/home/ws/anna", after a successful OK, and
	 * null before that or after a cancel.
	 */
	public String getSelectedWorkspaceLocation() {
		return _selectedWorkspaceRootLocation;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so pressing Enter triggers okPressed.
		createButton(parent, IDialogConstants.OK_ID, Messages.CreateUser_25,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID, Messages.CreateUser_26,
				false);
	}

	@Override
	protected void okPressed() {
		String nome = username.getText();
		// The workspace is a subfolder named after the user: path "/home/ws" and name "anna" give
		// "/home/ws/anna".
		String pathFS = path.getText()+File.separator+nome;
		DesktopDB prodottoDb = new DesktopDB();

		// The insert runs only when name and path are non-empty and a password is given or not
		// required. Otherwise this block is skipped and one of the checks below reports the empty
		// field, so a workspace is never created without a stored user.
		if ((nome.length() != 0
				&& (password.getText().length() != 0 || !this._passwordRequired) && path
				.getText().length() != 0)) {
			// When passwords are not required, both hidden fields are empty and therefore equal,
			// so this check passes.
			if (!password.getText().equals(password2.getText())) {
				this.setMessage(Messages.CreateUser_1, IMessageProvider.ERROR);
				return;
			} else {
				boolean esiste = false;
				try {
					// A name the database already knows stops here with an error, and nothing is
					// changed.
					esiste = prodottoDb.verificaUtente(nome);

					if (esiste) {
						this.setMessage(_StrErrorExist, IMessageProvider.ERROR);
						return;
					}
					utente.setNome(nome);
					// Stored in portable form with a trailing separator, so "/home/ws/anna"
					// becomes "/home/ws/anna/".
					utente.setPath(new Path(pathFS).addTrailingSeparator()
							.toPortableString());

					utente.setPassword(password.getText());
					RuoloBean ruoloAdmin = new RuoloBean("Admin", nome, "Desktop");
					RuoloBean ruoloUser = new RuoloBean("User", nome,"Desktop");
					// Only the exact, case-sensitive name "Admin" gets both roles; "admin" or any
					// other name gets just the User role.
					if("Admin".equals(nome))
						utente.setRuoli(new RuoloBean[]{ruoloAdmin,ruoloUser});
					else
						utente.setRuoli(new RuoloBean[]{ruoloUser});

					prodottoDb.insertUser(utente);

				} catch (SQLException e) {
					// Database errors from the lookup or the insert are shown in a message box,
					// and the dialog stays open.
					MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", e.getMessage());
					return;
				}
			}
		}
		
		// Reached either after a successful insert or with some field empty; an empty field gets
		// its own message and returns before any workspace is created.
		if (nome.length() == 0) {
			this.setMessage(_StrError, IMessageProvider.ERROR);
			return;
		} else if (password.getText().length() == 0 && _passwordRequired) {
			this.setMessage(_StrErrorPassword, IMessageProvider.ERROR);
			return;
		} else if (path.getText().length() == 0) {
			this.setMessage(_StrErrorPATH, IMessageProvider.ERROR);
			return;
		} else if (path.getText().length() == 0
				&& password.getText().length() == 0) {
			this.setMessage(_StrErrorG, IMessageProvider.ERROR);
			return;
		}
		IWorkSpaceUtil wsUtil = new WorkSpaceUtil();
		try {
			// The workspace is created only after the insert, which is why the row is removed
			// below when this fails.
			wsUtil.CreateWorkspace(pathFS);
			System.out.println("CreateUser - okPressed - pathFS: "+pathFS); //$NON-NLS-1$
		} catch (Exception e) {
			this.setMessage(Messages.CreateUser_29);
			e.printStackTrace();
			// senza workspace l'utente non resta nel database, cosi' si puo' riprovare
			try {
				prodottoDb.deleteUser(nome);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			return;
		}
		
		// Set just before closing, so the caller only ever sees a path that was both stored and
		// created.
		_selectedWorkspaceRootLocation =pathFS;
		super.okPressed();
	}

	/**
	 * Returns null when the folder is usable, otherwise the text of the first problem found.
	 * askCreate lets a missing folder be created after the user confirms, and fromDialog lets a
	 * missing marker file be created instead of reported.
	 */
	public static String checkWorkspaceDirectory(Shell parentShell,
			String workspaceLocation, boolean askCreate, boolean fromDialog) {
		File f = new File(workspaceLocation);
		// Without askCreate, a missing folder is not reported here; it falls through to the
		// readability check, which fails for a path that does not exist.
		if (!f.exists() && askCreate) {

			boolean create = MessageDialog.openConfirm(parentShell,
					Messages.CreateUser_31,
					Messages.CreateUser_32);
			if (create) {
				try {
					f.mkdirs();
					File wsDot = new File(workspaceLocation + File.separator
							+ WS_IDENTIFIER);
					wsDot.createNewFile();
				} catch (Exception e) {
					return Messages.CreateUser_33;
				}
			}
			// Also reached when the user declines the confirmation, so declining yields this
			// message.
			if (!f.exists()) {
				return Messages.CreateUser_34;
			}

		}
		// The checks run in order: readable, then a directory, then the marker file, and the first
		// failure wins.
		if (!f.canRead()) {
			return Messages.CreateUser_35;
		} else if (!f.isDirectory()) {
			return Messages.CreateUser_36;
		} else {
			File wsTest = new File(workspaceLocation + File.separator
					+ WS_IDENTIFIER);
			if (fromDialog) {
				if (!wsTest.exists()) {
					try {
						f.mkdirs();
						File wsDot = new File(workspaceLocation + File.separator
								+ WS_IDENTIFIER);
						wsDot.createNewFile();

					} catch (Exception e) {
						return Messages.CreateUser_37;
					}
					// The return value of createNewFile is not used, so the marker's existence is
					// checked again here.
					if (!wsTest.exists()) {
						return Messages.CreateUser_38;
					}
				}
			} else if (!wsTest.exists()) {
				// Outside the dialog, a folder without the marker is rejected rather than marked.
				return Messages.CreateUser_39;
			}
		}
		return null;
	}

	/**
	 * Returns true when the root folder exists and holds the marker file, creating the marker if
	 * needed. A missing root gives false and is not created, and any exception is printed and
	 * gives false.
	 */
	public static boolean checkAndCreateWorkspaceRoot(String wsRoot) {
		try {
			File fRoot = new File(wsRoot);
			if (!fRoot.exists()) {
				return false;
			}
			File dotFile = new File(wsRoot + File.separator + WS_IDENTIFIER);
			if (dotFile.exists()) {
				return true;
			} else {
				return dotFile.createNewFile();
			}
		} catch (Exception err) {
			err.printStackTrace();
			return false;
		}

	}

}
