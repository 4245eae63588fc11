/*
 * Shows a recipe's name, introduction, ingredients, numbered method steps and packet text for
 * preview, and lets the user save the recipe as a PDF or print it. The recipe comes from the
 * hosting NavigationActivity when the view is created, and the same data also fills a WebView with
 * generated HTML. Save and Print both start GeneratePdfTask. The task shows a blocking progress
 * dialog and builds the PDF off the main thread. It then either opens the file in MuPDFFragment or
 * sends the WebView's page to the system print service.
 */
package com.jalvarex.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.print.PrintHelper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvarex.R;
import com.jalvarex.activities.NavigationActivity;
import com.jalvarex.common.Util;
import com.jalvarex.models.RecipeDetailData;
import com.jalvarex.view.HtmlTagHandler;
import com.jalvarex.view.JustAddHtmlTagHandler;

import java.util.Map;

public class PrintDisplayFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TextView  tvDesc, tvName, tvMethod, tvNote, tvPacketContent, tvPacketLabel, tvIngredient;
    private Button btSave, btPrint, btCancel;
    /**
     * Taken from the host activity in onCreateView; when it is null, no text is filled in and the
     * Save and Print buttons do nothing.
     */
    private RecipeDetailData mRecipeDetailData;
    private WebView wvPrint;
    /**
     * Print job name, set from the PDF path just before printing.
     */
    private String mFileName;
    /**
     * Holds the most recent task started by a button; onDestroyView checks it to stop one that is
     * still running.
     */
    private GeneratePdfTask mGeneratePdfTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_printdisplay, container, false);

        tvName = (TextView) view.findViewById(R.id.frg_printdisplay_tv_recipename);
        tvDesc = (TextView) view.findViewById(R.id.frg_printdisplay_tv_desc);
        tvPacketContent = (TextView) view.findViewById(R.id.frg_printdisplay_tv_packet);
        tvMethod = (TextView) view.findViewById(R.id.frg_printdisplay_tv_method);
        tvIngredient = (TextView) view.findViewById(R.id.frg_printdisplay_tv_ingred);
        tvPacketLabel = (TextView) view.findViewById(R.id.frg_printdisplay_tv_packetlabel);

        btSave = (Button) view.findViewById(R.id.frg_printdisplay_bt_save);
        btPrint = (Button) view.findViewById(R.id.frg_printdisplay_bt_print);
        btCancel = (Button) view.findViewById(R.id.frg_printdisplay_bt_cancel);

        btSave.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btPrint.setOnClickListener(this);

        wvPrint = (WebView) view.findViewById(R.id.frg_printdisplay_wv_pdf);
        ((NavigationActivity) getActivity()).getSupportActionBar().setLogo(R.drawable.back);
        ((NavigationActivity) getActivity()).setTitle(null);

        // The activity is cast to NavigationActivity, so this fragment must be hosted by one.
        mRecipeDetailData = ((NavigationActivity)getActivity()).getRecipeDetailData();

        if(mRecipeDetailData != null) {
            String recipeName = mRecipeDetailData.getRecipeName();
            String recipeIntro = mRecipeDetailData.getRecipeIntroduction();
            String ingred = mRecipeDetailData.getDescription();
            Map<String, String> method = mRecipeDetailData.getMethod();
            String packet = mRecipeDetailData.getPacket();
            String productname = mRecipeDetailData.getProductName();
            
            // The two spice rub products get their own label format, and any other product name
            // uses the general one; both receive the name in upper case. With no product name the
            // label keeps its layout text.
            if(productname != null) {
                if (productname.equals("Balinese Spice Rub") || productname.equals("Malaysian Spice Rub")) {
                    tvPacketLabel.setText(String.format(getString(R.string.lbl_packet_spicerub), productname.toUpperCase()));
                } 
                else {
                    tvPacketLabel.setText(String.format(getString(R.string.lbl_packet), productname.toUpperCase()));
                }
            }

            // The WebView is loaded with HTML built by Util.makedoc from the same recipe;
            // printHtml later prints this page, not the PDF file.
            wvPrint.loadDataWithBaseURL(null, Util.makedoc(getActivity(), mRecipeDetailData), "text/html", "UTF-8", null);

            // A missing field shows as empty text rather than the layout default. Ingredients and
            // packet text go through custom tag handlers, which receive any tags Html.fromHtml
            // does not handle itself.
            tvIngredient.setText(ingred != null ? Html.fromHtml(ingred, null, new JustAddHtmlTagHandler(getActivity())) : "");
            tvName.setText(recipeName != null ? Html.fromHtml("<u>"+recipeName+"</u>") : "");
            tvDesc.setText(recipeIntro != null ? Html.fromHtml(recipeIntro) : "");

            if(method != null) {
                StringBuffer sbMethod = new StringBuffer();
                for(int i=0; i<method.size(); i++) {
                    // Steps are numbered from 1 in the map's iteration order, with the i-th key
                    // fetched afresh on each pass. For example, two entries give "Step
                    // 1<br>first<br>Step 2<br>second<br>".
                    sbMethod.append("Step " + (i + 1) + "<br>"+ method.get(method.keySet().toArray()[i]) + "<br>");
                }
                tvMethod.setText(method != null ? Html.fromHtml(sbMethod.toString()) : "" );
            }

            tvPacketContent.setText(packet != null ? Html.fromHtml(packet, null, new HtmlTagHandler()) : "");
        }
        
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;
        // The home item, shown with the back logo, acts like the back button; any other item goes
        // to the default handling.
        if(item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            b = true;
        } else{
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only a task that is already running is cancelled, and its progress dialog dismissed, as
        // onPostExecute will not run. cancel(true) may interrupt its background thread.
        if (mGeneratePdfTask != null && mGeneratePdfTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGeneratePdfTask.cancel(true);
            mGeneratePdfTask.pDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Saving checks for a network connection before the task starts, while printing does not.
        // Both need recipe data, otherwise the tap is ignored.
        if(v.getId() == R.id.frg_printdisplay_bt_save) {
            if (Util.hasConnection(getActivity())) {
                if(mRecipeDetailData != null) {
                    mGeneratePdfTask = new GeneratePdfTask();
                    mGeneratePdfTask.execute("Save");
                }
            } else
                Util.showDialog(getActivity(), R.string.msg_alert, R.string.msg_internet_error);
        } else if(v.getId() == R.id.frg_printdisplay_bt_cancel) {
            getActivity().onBackPressed();
        } else if(v.getId() == R.id.frg_printdisplay_bt_print) {
            if(mRecipeDetailData != null) {
                mGeneratePdfTask = new GeneratePdfTask();
                mGeneratePdfTask.execute("Print");
            }
        }
    }

    /**
     * Prints the WebView's current page through PrintManager under the given job name.
     * PrintHelper.systemSupportsPrint is false below API 19, and there a toast is shown instead.
     */
    private void printHtml(String mFileName, WebView webView) {
        if (PrintHelper.systemSupportsPrint()) {
            // Get a print adapter instance
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
            // Create a print job with name and adapter instance
            ((PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE)).print(
                    mFileName,
                    printAdapter,
                    null);
        }
        else {
            Toast.makeText(getActivity(), "Print functionality is not available for your device.",
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Builds the PDF for the current recipe on a background thread, then, back on the main thread,
     * acts on the button name passed to execute: "Save" or "Print".
     */
    private class GeneratePdfTask extends AsyncTask<String, Void, String>{

        private ProgressDialog pDialog;
        /**
         * Written in doInBackground from the execute argument and read in onPostExecute; AsyncTask
         * makes writes in the background step visible there.
         */
        private String buttonName;
        
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.msg_wait));
            pDialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user, so it blocks input until onPostExecute
            // (or onDestroyView, which cancels the task) dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            buttonName = params[0];
            // Util.createPDF returns the path of the written file, which becomes the argument of
            // onPostExecute.
            return Util.createPDF(getActivity(), mRecipeDetailData);
        }

        @Override
        protected void onPostExecute(String filepath) {
            if (pDialog != null)
                pDialog.dismiss();
            
            // The toast shows the saved path for both buttons.
            Toast.makeText(getActivity(), "File saved to "+ filepath, Toast.LENGTH_LONG).show();
            // Save opens the PDF in MuPDFFragment in place of this fragment in content_frame; the
            // back stack entry "print" lets the back button return here.
            if (buttonName.equals("Save")) {
                MuPDFFragment mupdfFragment = MuPDFFragment.newInstance(mRecipeDetailData);
                // create bundle instance
                Bundle b1 = new Bundle();
                // put string
                try {
                    Log.d("TAG", "File path " + filepath);
                    // The path reaches MuPDFFragment through its arguments under the key
                    // "filepath".
                    b1.putString("filepath", filepath);
                }catch(Exception e) {
                    e.printStackTrace();
                }
                mupdfFragment.setArguments(b1);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                transaction.addToBackStack("print");
                transaction.replace(R.id.content_frame, mupdfFragment);
                transaction.commit();
            } else {
                // Print keeps only the file name after the last slash as the job name, e.g.
                // "a/b/recipe.pdf" gives "recipe.pdf"; a path with no slash is used whole.
                int lastslashpos = filepath.lastIndexOf('/');
                mFileName= lastslashpos != -1 ? filepath.substring(lastslashpos + 1) : filepath;
                printHtml(mFileName, wvPrint);
            }
        } 
        
    }
}
