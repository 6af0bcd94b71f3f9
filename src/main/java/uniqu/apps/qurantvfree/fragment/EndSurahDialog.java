/*
 * Shows a Leanback guided-step menu after a surah ends, offering next surah, repeat, previous
 * surah and dismiss. It reads the finished surah's id and its neighbours' names from static fields
 * on EndSurahActivity. Any choice first finishes the still-open SurahActivity through
 * SurahFragment's static reference. It then may start a fresh SurahActivity with an idSurah extra,
 * and finally closes its own host activity.
 */
package uniqu.apps.qurantvfree.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import uniqu.apps.qurantvfree.R;
import uniqu.apps.qurantvfree.activity.EndSurahActivity;
import uniqu.apps.qurantvfree.activity.SurahActivity;

//Класс, который отвечает за диалоговое окно, которое вызывается при окончании прослушивания суры
public class EndSurahDialog extends GuidedStepSupportFragment {

    //Константы для навигации
    private final int ACTION_REPEAT = 1;
    /**
     * Action ids are 1 for repeat, 3 for next and 4 for previous; dismiss uses the literal 2
     * below.
     */
    private final int ACTION_NEXT_SURAH = 3;
    private final int ACTION_PREV_SURAH = 4;

    /**
     * The header shows the app name, the prompt to choose an action, an empty breadcrumb and the
     * launcher icon.
     */
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getString(R.string.app_name),
                getString(R.string.select_further_action),
                "",
                ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher));
    }

    /**
     * Actions appear in the order they are added: next, repeat, previous, dismiss. Hiding next on
     * surah 114 and previous on surah 1 keeps the ids sent on click within 1 to 114. For example,
     * surah 1 gets only next, repeat and dismiss.
     */
    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        //Кнопка перехода на следующую суру (если прослушана не 114 сура)
        if (EndSurahActivity.idSurah != 114) {
            actions.add(new GuidedAction.Builder(getContext())
                    .id(ACTION_NEXT_SURAH)
                    .description(EndSurahActivity.nextSurah)
                    .icon(ContextCompat.getDrawable(getContext(), R.drawable.ic_skip_next_white_dialog))
                    .title(getString(R.string.next_surah)).build());
        }

        //Кнопка повтора
        actions.add(new GuidedAction.Builder(getContext())
                .id(ACTION_REPEAT)
                .icon(ContextCompat.getDrawable(getContext(), R.drawable.ic_repeat_white_dialog))
                .title(getString(R.string.repeat)).build());

        //Кнопка перехода на предыдущую суру (если прослушана не 1 сура)
        if (EndSurahActivity.idSurah != 1) {
            actions.add(new GuidedAction.Builder(getContext())
                    .id(ACTION_PREV_SURAH)
                    .icon(ContextCompat.getDrawable(getContext(), R.drawable.ic_skip_previous_white_dialog))
                    .description(EndSurahActivity.prevSurah)
                    .title(getString(R.string.prev_surah)).build());
        }

        //Кнопка для закрытия Активности
        actions.add(new GuidedAction.Builder(getContext())
                .id(2)
                .icon(ContextCompat.getDrawable(getContext(), R.drawable.ic_close_white_dialog))
                .title(getString(R.string.dismiss)).build());
    }

    //Обработка нажатий на кнопки меню
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Closes the player screen that led here, so it does not stay under the newly started one.
        if (SurahFragment.surahActivity != null) {
            SurahFragment.surahActivity.finish();
        }

        // Dismiss (id 2) matches no branch, so it only closes both screens.
        if (action.getId() == ACTION_REPEAT) {
            Intent intent = new Intent(getActivity(), SurahActivity.class);
            intent.putExtra("idSurah", EndSurahActivity.idSurah);
            startActivity(intent);
        } else if (action.getId() == ACTION_NEXT_SURAH) {
            Intent intent = new Intent(getActivity(), SurahActivity.class);
            intent.putExtra("idSurah", EndSurahActivity.idSurah + 1);
            startActivity(intent);
        } else if (action.getId() == ACTION_PREV_SURAH) {
            Intent intent = new Intent(getActivity(), SurahActivity.class);
            intent.putExtra("idSurah", EndSurahActivity.idSurah - 1);
            startActivity(intent);
        }
        // Runs for every action, so the dialog's host activity never stays behind the new player.
        getActivity().finish();
    }
}
