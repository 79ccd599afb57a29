/*
 * Report screen that loads a fixed report URL into a WebView with JavaScript enabled. A progress
 * dialog opens as the view is created and closes once the page finishes loading or the view is
 * destroyed. Links clicked inside the page open in the same WebView. A load error is shown both as
 * a toast and in one alert dialog that is reused for every error.
 */
package com.zalrilia.pacp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class report_fragment extends Fragment {
    View myView;
    Context context;
    private WebView webView;
    private String printCount;
    private String usrid;
    /**
     * Created in onCreateView and read by both onPageFinished and onDestroyView, so neither can
     * run before it is assigned.
     */
    private ProgressDialog progressBar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        myView= inflater.inflate(R.layout.fragment_report, container, false);
        webView= myView.findViewById(R.id.webView);
//Setup ActionBar
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Report");

        context= getContext();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Built once per view and only reconfigured in onReceivedError, so a later error replaces
        // the title, message and button of the same dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();

        progressBar = ProgressDialog.show(getContext(), "Preparing report!", "Please wait...");
        webView.setWebViewClient(new WebViewClient(){


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl (url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {

                // The isShowing check means that when a page finishes more than once, for example
                // after redirects, dismiss is only called while the dialog is still open.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                Log.e("ContentValues","Error: " + description);
                Toast.makeText(getContext(),"Oh no! " + description,Toast.LENGTH_SHORT).show();
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The button closes the dialog without taking any further action.
                        return;
                    }
                });
                alertDialog.show();
            }
        });

        // The progress dialog is already showing at this point, and it stays open until this load
        // finishes.
        webView.loadUrl("http://www.reports.example/");

        return myView;
    }

    @Override
    public void onDestroyView() {
        // Leaving the page before it has loaded takes its progress dialog along
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroyView();
    }
}
