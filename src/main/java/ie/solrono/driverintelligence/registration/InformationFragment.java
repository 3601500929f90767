/*
 * Shows one card image from a fixed set of five, chosen by the integer "num" argument.
 */
package ie.solrono.driverintelligence.registration;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ie.solrono.driverintelligence.R;

public class InformationFragment extends Fragment {

    private int mNum;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the index defaults to 1, so the second card is shown.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.information_fragment, container, false);
        ImageView textView = v.findViewById(R.id.InformationIV);

        // Only indexes 0 to 4 pick an image. Any other value, for example 7, falls through to
        // default and leaves the ImageView as the layout defines it.
        switch (mNum) {
            case 0:
                textView.setImageResource(R.mipmap.card1);
                break;
            case 1:
                textView.setImageResource(R.mipmap.card2);
                break;
            case 2:
                textView.setImageResource(R.mipmap.card3);
                break;
            case 3:
                textView.setImageResource(R.mipmap.card4);
                break;
            case 4:
                textView.setImageResource(R.mipmap.card5);
                break;
                default:break;

        }

        return v;
    }
}
