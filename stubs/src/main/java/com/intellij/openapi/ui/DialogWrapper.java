// Stand-in for the IDE platform.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class DialogWrapper {
  private final Disposable myDisposable = Disposer.newDisposable();
  private String myTitle;
  private JComponent myCenterPanel;
  private boolean myOK;

  /**
   * canBeParent is ignored here.
   */
  protected DialogWrapper(boolean canBeParent) {
  }

  public Disposable getDisposable() {
    return myDisposable;
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  protected void init() {
    myCenterPanel = createCenterPanel();
  }

  protected abstract JComponent createCenterPanel();

  protected String getHelpId() {
    return null;
  }

  public void show() {
    JDialog dialog = new JDialog((Frame)null, myTitle, true);
    JButton ok = new JButton("OK");
    JButton cancel = new JButton("Cancel");
    // OK closes at once; the platform dialog first runs its validation and doOKAction.
    ok.addActionListener(e -> {
      myOK = true;
      dialog.dispose();
    });
    cancel.addActionListener(e -> dialog.dispose());
    JPanel buttons = new JPanel();
    buttons.add(ok);
    buttons.add(cancel);
    if (myCenterPanel != null) {
      dialog.add(myCenterPanel, BorderLayout.CENTER);
    }
    dialog.add(buttons, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
    dispose();
  }

  public boolean isOK() {
    return myOK;
  }

  protected void dispose() {
    Disposer.dispose(myDisposable);
  }
}
