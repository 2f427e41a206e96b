package de.pribetra.JTLviz;

import de.pribetra.DataCollection.FileDataCollection;
import de.pribetra.util.SwingWorker;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.ParseException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Liest im Hintergrund (per SwingWorker) die eigentlichen
 * Daten ein. Dabei wird parallel das Fortschreiten des
 * Einlesens angezeigt.
 */
public class LoadTask {

    private boolean done = false;
    private boolean cancelled = false;
    private FileDataCollection dc = null;
    private FileDataCollection timeDc = null;
    private JProgressBar progressBar;
    private JOptionPane progressPane;
    private JDialog progressDialog;
    private Timer timer;

    /**
     * Erzeugt ein LoadTask-Objekt.
     * @param parent das Formular, vor dem die Lade-Daten angezeigt werden sollen.
     * @param dataCollection Die Instanz, die die VMS-JTL-Daten einlesen soll.
     * @param timeDataCollection Die Instanz, von der die VMS-JTL-Zeitstempel eingelesen werden sollen.
     * @throws IOException
     */
    public LoadTask(
        Component parent,
        FileDataCollection dataCollection,
        FileDataCollection timeDataCollection
    ) throws IOException {
        
        this.dc = dataCollection;
        this.timeDc = timeDataCollection;

        // The bar's maximum is the line count, so progress is lines read so far.
        this.progressBar = new JProgressBar(0, dc.getLinecount());
        progressPane =
            new JOptionPane(
                new Object[] { Main.getResourceString("Loading..."), progressBar },
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.DEFAULT_OPTION,
                null,
                new Object[] { Main.getResourceString("CancelLoad") });

        progressDialog =
            progressPane.createDialog(
                parent,
                UIManager.getString("ProgressMonitor.progressText"));
    
        // Polls every 100 ms on the event thread. The timer also closes the dialog once loading is
        // done or cancelled, which unblocks show() in go().
        this.timer = new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (done || cancelled) {
                    timer.stop();
                    progressDialog.dispose();
                } else {
                    progressBar.setValue(LoadTask.this.dc.getCurrentLinecount());
                }
            }
        });
    }

    /**
     * Gibt an, ob das Laden abgeschlossen ist.
     * @return true, falls das Laden vollständig beendet wurde, sonst false
     */
    public boolean isDone() {
        return done;
    }
    
    public void go() {
        final SwingWorker worker = new SwingWorker() {
            public Object construct() {
                done = false;
                cancelled = false;
                // ActualTask's constructor throws checked exceptions that construct() cannot
                // declare, so they are caught here and rethrown unchecked.
                Object task = null; // unchecked vs. checked exception Problem
                try {
                    task = new ActualTask();
                } catch (InterruptedException e) {
                    // wir selbst waren es, also ignorieren
                } catch (Exception e) {
                    cancelled = true;
                    throw new RuntimeException(e);
                }
                return task;
            }
        };
        timer.start();
        worker.start();
        // Blocks until the dialog is closed, either by the timer or by the cancel button.
        progressDialog.show();
        Object value = progressPane.getValue();
        // The pane's value is the text of the pressed option, so comparing it with the cancel
        // label tells a cancel apart from a timer close.
        if (Main.getResourceString("CancelLoad").equals(value)) {
            cancelled = true;
            worker.interrupt();
            dc.interruptLoad(); // Done to be sure if the worker-signal was not yet received
        }
    }
    
    /**
     * Loading runs in this constructor, so creating it does the whole load; done is set only after
     * loadData returns without error.
     */
    class ActualTask {
        ActualTask() throws IOException, ParseException, InterruptedException {
            dc.loadData(timeDc);
            done = true;
        }
    }

}
